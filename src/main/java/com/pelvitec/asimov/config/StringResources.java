package com.pelvitec.asimov.config;

/**
 * These fields are not final, so callers read them at run time. Their declaration order does not
 * follow their values, so each name must keep its own number.
 */
public final class StringResources {
    public static int stringRes01 = 2131099673;
    public static int stringRes02 = 2131099706;
    public static int stringRes03 = 2131099685;
    public static int stringRes04 = 2131099688;
    public static int stringRes05 = 2131099686;
    public static int stringRes06 = 2131099687;
    public static int stringRes07 = 2131099691;
    public static int stringRes08 = 2131099693;
    public static int stringRes09 = 2131099692;
    public static int stringRes10 = 2131099694;
    public static int stringRes11 = 2131099695;
    public static int stringRes12 = 2131099684;
    public static int stringRes13 = 2131099725;
    public static int stringRes14 = 2131099690;
    public static int stringRes15 = 2131099689;
    public static int stringRes16 = 2131099683;
    public static int stringRes17 = 2131099726;
    public static int stringRes18 = 2131099727;
    public static int stringRes19 = 2131099733;
    public static int stringRes20 = 2131099731;
    /**
     * TrafficCounterHandler passes the fields to Resources.getString. Renumbering one changes
     * which string every user gets.
     */
    public static int stringRes21 = 2131099648;
    public static int stringRes22 = 2131099650;
    public static int stringRes23 = 2131099649;
    public static int stringRes24 = 2131099654;
    public static int stringRes25 = 2131099655;
    /**
     * This is the default application list when no list has been stored.
     */
    public static int stringRes26 = 2131099653;
    /**
     * This is the default upload interval in hours when none has been stored.
     */
    public static int stringRes27 = 2131099652;
    public static int stringRes28 = 2131099651;
    public static int stringRes29 = 2131099721;
    public static int stringRes30 = 2131099729;
    public static int stringRes31 = 2131099730;
    public static int stringRes32 = 2131099732;
    public static int stringRes33 = 2131099667;
    public static int stringRes34 = 2131099666;
    public static int stringRes35 = 2131099656;
    public static int stringRes36 = 2131099658;
    public static int stringRes37 = 2131099657;
    public static int stringRes38 = 2131099669;
    public static int stringRes39 = 2131099668;
    /**
     * This is the preference key under which the application list is stored.
     */
    public static int stringRes40 = 2131099662;
    /**
     * This is the key of the persisted started flag that the boot restart relies on.
     */
    public static int stringRes41 = 2131099663;
    /**
     * This is the preference key for the logging option used by the v2 start command.
     */
    public static int stringRes42 = 2131099665;
    /**
     * This is the preference key that selects the atfcal2 binary over the older pair.
     */
    public static int stringRes43 = 2131099664;
    public static int stringRes44 = 2131099659;
    public static int stringRes45 = 2131099660;
    public static int stringRes46 = 2131099661;
    public static int stringRes47 = 2131099679;
    public static int stringRes48 = 2131099680;
    public static int stringRes49 = 2131099681;
    public static int stringRes50 = 2131099682;
    public static int stringRes51 = 2131099724;
    public static int stringRes52 = 2131099723;
    public static int stringRes53 = 2131099728;
    public static int stringRes54 = 2131099670;
    public static int stringRes55 = 2131099672;
    public static int stringRes56 = 2131099671;
    public static int stringRes57 = 2131099677;
    public static int stringRes58 = 2131099678;
    public static int stringRes59 = 2131099676;
    public static int stringRes60 = 2131099675;
    public static int stringRes61 = 2131099674;
    public static int stringRes62 = 2131099712;
    public static int stringRes63 = 2131099711;
    public static int stringRes64 = 2131099710;
    public static int stringRes65 = 2131099707;
    public static int stringRes66 = 2131099709;
    public static int stringRes67 = 2131099708;
    public static int stringRes68 = 2131099713;
    public static int stringRes69 = 2131099714;
    public static int stringRes70 = 2131099719;
    public static int stringRes71 = 2131099720;
    public static int stringRes72 = 2131099715;
    public static int stringRes73 = 2131099716;
    public static int stringRes74 = 2131099717;
    public static int stringRes75 = 2131099718;
    public static int stringRes76 = 2131099734;
    public static int stringRes77 = 2131099736;
    public static int stringRes78 = 2131099735;
    public static int stringRes79 = 2131099722;
    public static int stringRes80 = 2131099702;
    public static int stringRes81 = 2131099703;
    public static int stringRes82 = 2131099698;
    public static int stringRes83 = 2131099699;
    public static int stringRes84 = 2131099701;
    public static int stringRes85 = 2131099700;
    public static int stringRes86 = 2131099697;
    public static int stringRes87 = 2131099705;
    public static int stringRes88 = 2131099704;
    public static int stringRes89 = 2131099696;
}
