/*
 * Holds the server endpoints and shared key strings for the video and interstitial ad flows. Every
 * endpoint is baseUrl plus a fixed path, and the concatenation happens once, when the class
 * initializes. The base can therefore be changed only through the system property read at that
 * moment; assigning baseUrl later leaves the final URL fields as they were. Video endpoints are
 * public, while interstitial ones are package-private. The non-final public fields, including the
 * key names, the library file name and the string array, can be reassigned by any code at runtime,
 * and every later reader sees the new value.
 */
package com.zalbevo.video;

/**
 * The video sdk constants.
 */
public final class ApiConstants {
    // Http base url
    public static String baseUrl = System.getProperty("com.zalbevo.video.baseUrl", "http://a-api.videoads.example/");

    // Video ad
    // init
    public static final String videoInitUrl = baseUrl + "video/a_init.php";
    // ad list
    public static final String videoAdListUrl = baseUrl + "video/a_adlist.php";
    // the video buffer start
    public static final String videoBufferStartUrl = baseUrl + "video/a_video_bufferstart.php";
    // the video buffer end
    public static final String videoBufferFinishUrl = baseUrl + "video/a_video_bufferfinish.php";
    // whether a video can be shown
    public static final String videoCanShowUrl = baseUrl + "video/canshow.php";

    // video skip
    public static final String videoSkipUrl = baseUrl + "video/a_video_skip.php";
    // ad show
    public static final String videoAdShowUrl = baseUrl + "video/a_adshow.php";
    // download finished
    public static final String videoDownloadOkUrl = baseUrl + "video/a_addownok.php";
    // app installed
    public static final String videoAdInstallUrl = baseUrl + "video/a_adinstall.php";
    // ad notify
    public static final String videoAdNotifyUrl = baseUrl + "video/a_adnotify.php";
    // initial interstitial
    static final String interstitialInitUrl = baseUrl + "interstitial/a_init.php";
    // get ad list
    static final String interstitialAdListUrl = baseUrl + "interstitial/a_adlist.php";
    // whether an interstitial can be shown
    static final String interstitialAdCanShowUrl = baseUrl + "interstitial/a_adcanshow.php";
    // download finished
    static final String interstitialDownloadOkUrl = baseUrl + "interstitial/a_addownok.php";
    // app installed
    static final String interstitialAdInstallUrl = baseUrl + "interstitial/a_adinstall.php";
    // ad notify
    static final String interstitialAdNotifyUrl = baseUrl + "interstitial/a_adnotify.php";
    // installed app key
    public static String installedAppKey = "key_installed_app";
    // package added action
    public static String addPackageAction = "add.package.action";
    // video finished action
    public static String addVideoFinishAction = "add.video.finish.action";
    // so file name
    public static String soFileName = "v.so";

    /**
     * These key names are plain mutable statics shared across the process, so one reassignment
     * changes them for all code that reads them afterwards.
     */
    public static String appIdKey = "app_id";
    /**
     * Kept next to appIdKey and is just as mutable, so both must be changed together if the server
     * expects a new pair of names.
     */
    public static String traceIdKey = "trace_id";

    /**
     * A public, non-final array of opaque strings, kept verbatim. Both the reference and each
     * element can be replaced at runtime by any caller in the process.
     */
    public static String[] encodedValues = new String[]{
            "@}9&l4@e&eJ/a}d&A{hopV-cm)4`U_3r3etl^PNc[:L5ue`0ZdbTR:oZ5KArR?)Kpn)(M_gGjAo~C{Ar",
            "tDdKdS44Tn[8CFaW+v_r|R^jbHRwk_fvU+tiffOcVT?Vu.PivdA5~`oq^k2rqE?Op7M$S_$PuVoo`{xr",
            "az=^e&?OmmOi9}a4LCsny`8C_77Y(t&GmLc3tT2uHOuxdraQqo9LlerFzO|p)I]X_84XBo0)#]r",
            "X8S=e_Fh+cQ?sQiKTQuv})uYe^Tj?dYGJa_A}LUt#Cixc)7[juYBitd~dURohr#fr:qajp?_WF_vp%.oXRnNr",
            "iTM6dBI)nrM&E1a)m/.oa)~DbQIOD_l+ONt_#SJc_$)MuLg0`dW4H.oMI(0r1Bupp.Z~Z_q]}/oOagEr",
            "H%dcoW`Pin_]Gwl.]Qdaa-O_i0xo6r:J69e@%CJs?Xgr_S6o|oA4eur",
            "qa8`on:{snX-00l$u6Ta-My!i&1/urMAAsedp)EsfYYe_:c$&tcM`Ko$QQYoe$#kbX.sv_.Nj]o{QW&r",
            "_zYet#pEan?I|Tip.Olr@WqCpq(CFr0)aOeElvIgrNxQnzT%ai@KD5f#@T[_LL]qdo?hml4MRiin$2tuN!GDb(!W/_.vPTo|H9fr",
            "2&1?eM8?etb%-4aEKa3dhVuo_66&9d:-72l`u60ixMd!uM73ObKAJA_=2jLo&q?@r",
            "M[6Ac%5X+tkq8Quxatc_jZ@de:({Qti9pZaIV+9deQ[g__1a8dLciXl+{?piSr.Vu#gpEbL)i-_x[VSob$:Tr",
            "{w:4s2n(#gUeuEaW}B}t?aXJ_)!Ued$V?al2~xRi=)Y0u)0Jkb_[5n_{l&)o!0LVr",
            "ymV5danXBi|hyY_9s)_dX2.`l]Qq%iL@Bvu6HhIbG%W}_pW7=oV#lJr",
            "_$FaeJ_6]n=wd!o6~d?t6JGKgbo_gnS|+.i7_[jrtO])_AbI-gW)OhiDWY0fkyQ4nvlolou0m#cyf-M_E}(Dok[]2r",
            "%nbke!aFimUP(5a5y7^nyfE8t54CisUn#0oJRclh:t:a_55(Ht#^D)eu]p|n",
            "z9Dzep!v)tyiWgaN4EHtJs:EsPY)8_LJ3am_Kh|ilQaCs^w3s_llA2mH.mus+[AOg",
            "hYS82[?L`_2i[9ee91`tY=aUa#ZsEtLfYes.qoh_sFXPmH8tzi|eq_sUj-y_-h%im}8Q0s11hHg",
            "bao)du0Ron`k5eaPh@gbrx4!eB66UsN72ea+oPRbzft6_qaSBn5&sao^)hviR1z3snEO$r^78he&!ahvK#3k_/2|8mR7MQs_(3rg"};
}
