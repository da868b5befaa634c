/*
 * Turns picked documents into FileLoadDTO byte buffers and writes such buffers back as files in
 * the app's documents folder. getFileDescriptor keeps one ParcelFileDescriptor open in shared
 * state, so each new call closes the descriptor handed out before it. load and loadTeste both pass
 * their stream to read, which copies it whole into memory.
 */
package com.bririrex.carlos.secretus;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads picked documents whole and saves data into the app's documents folder.
 */
public class FileUtils {

    // kept open while its descriptor is in use, closed when the next one is opened
    private ParcelFileDescriptor parcel;

    public FileDescriptor getFileDescriptor(Uri uri, ContentResolver resolver, String mode) throws IOException {
        // Closing the previous parcel invalidates its descriptor, so a caller must be done with
        // one descriptor before it asks for the next.
        if (parcel != null) parcel.close();
        parcel = resolver.openFileDescriptor(uri, mode);
        if (parcel == null) throw new IOException("Arquivo inacessível: " + uri);
        return parcel.getFileDescriptor();
    }

    /**
     * Reads from the descriptor up to its end. The descriptor itself stays owned by parcel.
     */
    public FileLoadDTO load(FileDescriptor fd) throws IOException {
        return read(new FileInputStream(fd));
    }

    public FileLoadDTO loadTeste(Uri uri, ContentResolver resolver) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) throw new IOException("Arquivo inacessível: " + uri);
        // The finally block closes the stream even when read throws partway through.
        try {
            return read(in);
        } finally {
            in.close();
        }
    }

    private FileLoadDTO read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Each pass writes only the n bytes actually read, so short reads are harmless. A read of
        // -1 ends the copy.
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        byte[] data = out.toByteArray();
        return new FileLoadDTO(data, data.length);
    }

    /** Writes the data as name + its type into the app's documents folder. */
    public void saveNEW(String name, FileLoadDTO dto, Context context) throws IOException {
        // Names that are null, empty or only whitespace are rejected before any storage is
        // touched.
        if (name == null || name.trim().isEmpty()) throw new IOException("Nome de arquivo inválido");
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        // isDirectory is checked first, so an existing folder passes without mkdirs. A null folder
        // means external storage is unavailable.
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) throw new IOException("Pasta de documentos indisponível");
        // The file is named name plus the type suffix, so "nota" with ".txt" gives nota.txt. An
        // existing file of that name is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + dto.getType()))) {
            out.write(dto.getData(), 0, dto.getSize());
        }
    }
}
