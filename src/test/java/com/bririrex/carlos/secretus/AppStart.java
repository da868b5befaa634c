/*
 * Starts the app as the launcher would, saves a PNG of its first screen and prints the texts that
 * screen shows. iniciar asks the package manager for the launch intent, loads the activity class
 * it names and builds it through setup. It then idles the main looper so that posted work runs
 * before the decor view is drawn into a bitmap. NATIVE graphics mode makes that drawing produce
 * real pixels, and textos then walks the same view tree depth first.
 */
package com.bririrex.carlos.secretus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would, under Robolectric (the Android host here): the screen
 * of the manifest's launcher entry, saved as target/start.png, and the texts it shows.
 * Run by README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void iniciar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component by reflection, so whichever activity
        // the manifest marks as launcher is started; asSubclass throws ClassCastException if that
        // class is not an Activity.
        Class<? extends Activity> tela = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(tela, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = a.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size from setup; a width or height of zero
        // would make createBitmap throw.
        Bitmap imagem = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(imagem));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + tela.getSimpleName() + "; screen saved as " + png.getAbsolutePath() + "; it shows:");
        textos(root);
    }

    private static void textos(View v) {
        // A hidden view is skipped with its whole subtree, so texts inside a gone container are
        // not printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // A field with no text falls back to its hint in brackets, so an empty field hinted
            // PIN prints [PIN]; with neither, nothing is printed.
            String texto = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
            if (!texto.isEmpty()) System.out.println("  " + texto);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i));
        }
    }
}
