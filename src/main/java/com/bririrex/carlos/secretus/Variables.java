package com.bririrex.carlos.secretus;

/**
 * State that all screens share. The idle counters are in seconds; MainPDP counts them down and
 * locks the app when one runs out.
 */
public class Variables {

    public static final int MAXPAUSETIME = 60;
    public static final int MAXNOINTERACTIONTIME = 300;
    public static final int MAXSPECIALPAUSETIME = 180;

    public static boolean activityPause = false;
    public static int timeCounter = MAXPAUSETIME;
    public static int userInteractionAct = MAXNOINTERACTIONTIME;

    // progress bars: BarType true shows BarSize, set by the encryption loops
    public static boolean BarType = false;
    public static int BarSize = 0;
    public static int progressBar = 0;
    public static boolean EncDecLargeFile = false;

    // payment: MBPayment sets both on a paid answer
    public static String LastTXID = "";
    public static boolean Payment = false;
    public static long BSVDustLimit = 546;

    // signature checks: 1 when the contact's (a) or the own (b) key verifies
    public static int a = -10, b = -10;
    public static String PVTKEY2;
    public static String LastRawDecriptData = "";
    public static String LastRawEncriptData = "";
}
