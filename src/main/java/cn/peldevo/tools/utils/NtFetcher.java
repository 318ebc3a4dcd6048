/*
 * Detects and caches the device's current network type as a string label and a numeric data
 * network type, and keeps the cache fresh as connectivity changes. A single shared instance is
 * built by getInstance; its constructor registers either a ConnectivityManager callback or, when
 * that is not possible, a broadcast receiver, and each of them calls updateCache when notified.
 * Callers read the cache through getNtType and getDtNtType, which detect again lazily when a value
 * is missing. detectNtType picks a detailed probe or a coarser per-transport probe depending on a
 * permission check and the CSCenter phone-state setting.
 */
package cn.peldevo.tools.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import cn.peldevo.commons.CSCenter;
import cn.peldevo.commons.PathConstants;
import cn.peldevo.commons.ReceiverRegistry;
import cn.peldevo.tools.FlyLog;
import cn.peldevo.tools.proguard.PublicMemberKeeper;

public class NtFetcher implements PublicMemberKeeper {
    /**
     * Lazily created by getInstance; the Context passed on the first call is the one kept for the
     * process.
     */
    private static NtFetcher instance;
    private Context context;

    /**
     * cached net type
     */
    private String ntType;
    /**
     * cached data network type
     */
    private Integer dtNtType;
    /**
     * Only set when registerNetworkListener falls back to a broadcast; recycle unregisters it and
     * clears it.
     */
    private BroadcastReceiver receiver;

    /**
     * Static entry used by the network callback and the fallback receiver to refresh both cached
     * values at once.
     */
    public static void refreshNtType(NtFetcher fetcher) {
        fetcher.updateCache();
    }

    @TargetApi(21)
    private ConnectivityManager.NetworkCallback createNetworkCallback() {
        // Only onAvailable and onLost trigger a refresh; the other overrides just call the
        // superclass.
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network n) {
                super.onAvailable(n);
                refreshNtType(NtFetcher.this);
            }

            @Override
            public void onCapabilitiesChanged(Network net, NetworkCapabilities cap) {
                super.onCapabilitiesChanged(net, cap);
            }

            @Override
            public void onLinkPropertiesChanged(Network net, LinkProperties props) {
                super.onLinkPropertiesChanged(net, props);
            }

            @Override
            public void onLosing(Network net, int m) {
                super.onLosing(net, m);
            }

            @Override
            public void onLost(Network net) {
                super.onLost(net);
                refreshNtType(NtFetcher.this);
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
            }
        };
    }

    /**
     * Recomputes both cached values unconditionally, replacing whatever the getters cached
     * earlier.
     */
    private void updateCache() {
        ntType = detectNtType();
        dtNtType = detectDtNtType();
    }

    /**
     * Returns -1 when there is no telephony service or the permission check fails; otherwise it
     * asks NetworkTypeHelper for the data network type on API 24 and above, and for the plain
     * network type below that.
     */
    private int detectDtNtType() {
        if (DH.SyncMtd.getSystemServiceSafe(Context.TELEPHONY_SERVICE) == null) {
            return -1;
        }
        if (!DH.SyncMtd.checkPermission(PathConstants.decryptString("035bcDbabhbibgbabjChdFbhbdbgdgdgbgbiKc<bjehegdbdjbfejdiefceegbfcjdadbdaeg"))) {
            return -1;
        }
        int systemApi = DH.SyncMtd.getOSVersionIntForFly();
        if (systemApi >= Build.VERSION_CODES.N) {
            return cn.peldevo.tools.telephony.NetworkTypeHelper.getInstance(context).getDataNetworkType();
        } else {
            return cn.peldevo.tools.telephony.NetworkTypeHelper.getInstance(context).getNetworkType();
        }
    }

    private void registerFallbackReceiver() {
        // The receiver refreshes only for an action matching the filter's action (compared
        // ignoring case); any exception, including a null action, is logged at debug level and
        // swallowed.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String action = intent.getAction();
                    if (action.equalsIgnoreCase(PathConstants.decryptString("036bcNbabhbibgbabjScdgDbj?aHbi7ccCbjcbefceceegcbdacceiccdagjbfcbdidbcegbeg"))) {
                        refreshNtType(NtFetcher.this);
                    }
                } catch (Throwable t) {
                    FlyLog.getInstance().d(t);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(PathConstants.decryptString("036bc]babhbibgbabj)cdg5bjZa9bi'cc bjcbefceceegcbdacceiccdagjbfcbdidbcegbeg"));
        // Registration goes through ReceiverRegistry rather than the Context, so
        // unregisterFallbackReceiver must use the same registry.
        ReceiverRegistry.registerReceiver(receiver, filter);
    }

    /**
     * Safe to call repeatedly: after the first call receiver is null and nothing happens.
     */
    private void unregisterFallbackReceiver() {
        if (receiver != null) {
            ReceiverRegistry.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private String detectNtType() {
        String ntType;
        if (DH.SyncMtd.checkPermission(PathConstants.decryptString("035bc^babhbibgbabjXhd*bhbdbgdgdgbgbi7cTbjehegdbdjbfejdiefceegbfcjdadbdaeg"))
                && CSCenter.getInstance().isPhoneStateDataEnable()) { // detailed type only when permitted and phone state data is enabled
            ntType = detectConnectedNetType();
        } else {
            ntType = getNetworkTypeDesensitized();
        }
        return ntType;
    }

    /**
     * Double-checked locking; the context argument is ignored once the instance exists.
     */
    public static NtFetcher getInstance(Context context) {
        if (instance == null) {
            synchronized (NtFetcher.class) {
                if (instance == null) {
                    instance = new NtFetcher(context);
                }
            }
        }
        return instance;
    }

    /**
     * Registration happens in the constructor, so each new NtFetcher adds another listener,
     * independent of the singleton.
     */
    public NtFetcher(Context context) {
        this.context = context;
        registerNetworkListener();
    }

    /**
     * Starts from a default label and returns it unchanged when the permission check fails, the
     * connectivity service is missing, there is no active network or it is not available, or
     * anything throws.
     */
    private String detectConnectedNetType() {
        String netType = PathConstants.decryptString("004cFbiLcd");
        try {
            if (!DH.SyncMtd.checkPermission(PathConstants.decryptString("039bcQbabhbibgbabj=hdJbhbdbgdgdgbgbi@cSbjdbcbcbegcjcjbfceegdaedefehgabfcjdadbdaeg"))) {
                return netType;
            }

            Object object = DH.SyncMtd.getSystemServiceSafe(Context.CONNECTIVITY_SERVICE);
            if (object == null) {
                return netType;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) object;
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                // Maps the active network's type to a label; any type not listed falls to the
                // default branch, which returns the numeric type itself as a string, for example
                // "17".
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        netType = PathConstants.decryptString("004Kdebgcdbg");
                        break;
                    case ConnectivityManager.TYPE_WIMAX:
                        netType = PathConstants.decryptString("005?debgbd+b>cg");
                        break;
                    case ConnectivityManager.TYPE_BLUETOOTH:
                        netType = PathConstants.decryptString("009=dd6eNbe)dgWbibi?gf");
                        break;
                    case ConnectivityManager.TYPE_DUMMY:
                        netType = PathConstants.decryptString("005Fbabebdbdca");
                        break;
                    case ConnectivityManager.TYPE_ETHERNET:
                        netType = PathConstants.decryptString("008dgfdLbh$cdg");
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        // Mobile labels are chosen in order: the high-speed check first, then type
                        // 13, then the list in isCellularHighSpeedType, else the last label. For
                        // example 13 without the high-speed states gives the second label, 3 gives
                        // the third and 1 gives the fourth.
                        int type = cn.peldevo.tools.telephony.NetworkTypeHelper.getInstance(context).getNetworkType();
                        if (isHighSpeedMobile(type)) {
                            netType = PathConstants.decryptString("002%fggb");
                        } else if (isLteType(type)) {
                            netType = PathConstants.decryptString("0022fjgb");
                        } else {
                            if (isCellularHighSpeedType(type)) {
                                netType = PathConstants.decryptString("002^hdgb");
                            } else {
                                netType = PathConstants.decryptString("002Lfcgb");
                            }
                        }
                        break;
                    default:
                        netType = String.valueOf(info.getType());
                        break;
                }
            }
        } catch (Throwable e) {
            FlyLog.getInstance().w(e);
        }
        return netType;
    }

    @SuppressLint("MissingPermission")
    public String getNetworkTypeDesensitized() {
        NetworkInfo info = null;
        try {
            if (!DH.SyncMtd.checkPermission(PathConstants.decryptString("039bc6babhbibgbabjKhdTbhbdbgdgdgbgbiQc7bjdbcbcbegcjcjbfceegdaedefehgabfcjdadbdaeg"))) {
                return PathConstants.decryptString("004c<bi*cd");
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) DH.SyncMtd.getSystemServiceSafe(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return PathConstants.decryptString("004c<bi*cd");
            }
            info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                return PathConstants.decryptString("004Ydebgcdbg");
            } else {
                info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                    // The mobile subtype name is compared ignoring case against fixed names, then
                    // the 3G and 2G lists; an unmatched name is returned as is.
                    final String subtypeName = info.getSubtypeName();
                    if (PathConstants.decryptString("002<ceeh").equalsIgnoreCase(subtypeName)) {
                        return PathConstants.decryptString("002Ffggb");
                    } else if (PathConstants.decryptString("0035dcdaeg").equalsIgnoreCase(subtypeName)) {
                        return PathConstants.decryptString("002^fjgb");
                    } else if (isThreeGSubtype(subtypeName)) {
                        return PathConstants.decryptString("002<hdgb");
                    } else if (isTwoGSubtype(subtypeName)) {
                        return PathConstants.decryptString("002=fcgb");
                    } else {
                        return subtypeName;
                    }
                } else {
                    info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
                    if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                        return PathConstants.decryptString("009Add[e)be@dg7bibiNgf");
                    } else {
                        info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_DUMMY);
                        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                            return PathConstants.decryptString("005Ababebdbdca");
                        } else {
                            info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                            if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                                return PathConstants.decryptString("008dgfdUbhDcdg");
                            } else {
                                info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
                                if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                                    return PathConstants.decryptString("005)debgbd*b7cg");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            FlyLog.getInstance().e(e);
        } finally {
            // Runs on every path, including the early returns, and logs the last NetworkInfo
            // probed, which may be null.
            FlyLog.getInstance().d("networkInfo: " + info);
        }
        return PathConstants.decryptString("004c<bi*cd");
    }

    /**
     * Detects only when nothing is cached yet; later changes arrive through updateCache from the
     * listeners.
     */
    public synchronized int getDtNtType() {
        if (dtNtType == null) {
            dtNtType = detectDtNtType();
        }
        return dtNtType.intValue();
    }

    /**
     * Returns the cached network type, detecting it again when it is empty or when update is true.
     */
    public synchronized String getNtType(boolean update) {
        // An empty cached string counts as missing, so a failed detection that produced an empty
        // label is retried on the next call.
        if (TextUtils.isEmpty(ntType) || update) {
            ntType = detectNtType();
        }
        return ntType;
    }

    /**
     * Only undoes the fallback receiver; a ConnectivityManager callback registered by
     * registerNetworkListener is not unregistered here.
     */
    public void recycle() {
        unregisterFallbackReceiver();
    }

    @SuppressLint("MissingPermission")
    private void registerNetworkListener() {
        try {
            Object object = DH.SyncMtd.getSystemServiceSafe(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager connectivityManager = (ConnectivityManager) object;

            final int systemApi = DH.SyncMtd.getOSVersionIntForFly();

            if (systemApi >= Build.VERSION_CODES.O && DH.SyncMtd.checkPermission(PathConstants.decryptString("039bc5babhbibgbabj$hd,bhbdbgdgdgbgbi,c)bjdbcbcbegcjcjbfceegdaedefehgabfcjdadbdaeg"))) {
                connectivityManager.registerDefaultNetworkCallback(createNetworkCallback());
            } else if (systemApi >= Build.VERSION_CODES.LOLLIPOP && DH.SyncMtd.checkPermission(PathConstants.decryptString("039bcWbabhbibgbabj8hd0bhbdbgdgdgbgbi0cRbjdbcbcbegcjcjbfceegdaedefehgabfcjdadbdaeg"))) {
                connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), createNetworkCallback());
            } else {
                registerFallbackReceiver();
            }
        } catch (Throwable e) {
            FlyLog.getInstance().d(e);
        }
    }

    /**
     * Returns true when the LTE carrier-aggregation state, the NR connection state or a network
     * type of 20 is seen, checked in that order. Without a telephony service it returns false
     * before any of these checks.
     */
    private boolean isHighSpeedMobile(int type) {
        final Object object = DH.SyncMtd.getSystemServiceSafe(Context.TELEPHONY_SERVICE);
        if (object == null) {
            return false; // 若无电话模块，该方法不生效 / false if no telephone module
        }

        if (isLteCaState(object)) {
            return true;
        }
        if (isNrConnected(object)) {
            return true;
        }
        int netType = type;
        if (isNrType(netType)) {
            return true;
        }
        return false;
    }

    private boolean isNrConnected(Object object) {
        if (object == null) {
            return false;
        }

        if (!DH.SyncMtd.checkPermission(PathConstants.decryptString("035bcObabhbibgbabjHhdHbhbdbgdgdgbgbiWcPbjehegdbdjbfejdiefceegbfcjdadbdaeg"))) {
            return false;
        }

        // Only API 26 and above is checked; on older versions the result is always false.
        final int systemApi = DH.SyncMtd.getOSVersionIntForFly();
        if (systemApi >= Build.VERSION_CODES.O) {
            final Object serviceState;
            // The service state is read reflectively from the telephony object when phone-state
            // data is enabled, and otherwise from the value CSCenter holds.
            if (CSCenter.getInstance().isPhoneStateDataEnable()) {
                serviceState = ReflectHelper.invokeInstanceMethodNoThrow(object, PathConstants.decryptString("015'chEdg;cjVdBbhbbbg:ad,cj]gbgd"), null);
            } else {
                serviceState = CSCenter.getInstance().getServiceState();
            }

            if (serviceState != null) {
                // The state is read reflectively from the service state object and must equal 3
                // for the method to return true.
                int state = ReflectHelper.invokeInstanceMethodNoThrow(serviceState, PathConstants.decryptString("010]chXdgFcebhcjZgbgd"), Integer.valueOf(0));
                if (state == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isLteCaState(Object object) {
        if (object != null) {
            if (DH.SyncMtd.checkPermission(PathConstants.decryptString("035bc_babhbibgbabjJhd,bhbdbgdgdgbgbi%cUbjehegdbdjbfejdiefceegbfcjdadbdaeg"))) {
                Object serviceState = null;
                // When phone-state data is enabled, the state is only read reflectively for the
                // listed manufacturers on API 29 and above; for any other device serviceState
                // stays null and the result is false.
                if (CSCenter.getInstance().isPhoneStateDataEnable()) {
                    final String factoryName = DH.SyncMtd.getManufacturerForFly();
                    // the state is only read for some manufacturers
                    if (!TextUtils.isEmpty(factoryName)) {
                        if ((factoryName.contains(PathConstants.decryptString("006f@be*bLde0d9bg"))
                                || factoryName.contains(PathConstants.decryptString("006?dibe7b-deHd>bg"))
                                || factoryName.contains(PathConstants.decryptString("006@dicidbedegcc"))) &&
                                DH.SyncMtd.getOSVersionIntForFly() >= Build.VERSION_CODES.Q) {
                            serviceState = ReflectHelper.invokeInstanceMethodNoThrow(object, PathConstants.decryptString("015Rch*dg4cj'd+bhbbbgUad(cjHgbgd"), null);
                        }
                    }
                } else {
                    serviceState = CSCenter.getInstance().getServiceState();
                }
                if (serviceState != null) {
                    // Returns true only when the reflectively read value equals 20.
                    int state = ReflectHelper.invokeInstanceMethodNoThrow(serviceState, PathConstants.decryptString("016[chGdgVdidece=dgZdebibhcfdacaShd"), Integer.valueOf(0));
                    if (state == 20) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isThreeGSubtype(final String subtypeName) {
        // Uses the non-short-circuit | operator, so every name is compared; a null subtype name
        // matches none of them and yields false.
        if (PathConstants.decryptString("0067egeidjefbfdf").equalsIgnoreCase(subtypeName)
                | PathConstants.decryptString("006Cegeidjefbfdb").equalsIgnoreCase(subtypeName)
                | PathConstants.decryptString("005Edicjdjejdb").equalsIgnoreCase(subtypeName)
                | PathConstants.decryptString("004Ndicjejdb").equalsIgnoreCase(subtypeName)
                | PathConstants.decryptString("005(dicjciejdb").equalsIgnoreCase(subtypeName)
                | PathConstants.decryptString("004Ycifadacj").equalsIgnoreCase(subtypeName)
                | PathConstants.decryptString("005Kegdiehejdj").equalsIgnoreCase(subtypeName)
                | PathConstants.decryptString("006Kegeidjefbfdh").equalsIgnoreCase(subtypeName)
                | PathConstants.decryptString("0052dicjejdbej").equalsIgnoreCase(subtypeName)) {
            return true;
        }
        return false;
    }

    private boolean isTwoGSubtype(final String subtypeName) {
        // The first three names are combined with |, and the fourth is checked separately; any of
        // the four matching, ignoring case, returns true.
        if (PathConstants.decryptString("004)cbdjfadb").equalsIgnoreCase(subtypeName)
                | PathConstants.decryptString("004)egdjgbeg").equalsIgnoreCase(subtypeName)
                | PathConstants.decryptString("004;gbejehcj").equalsIgnoreCase(subtypeName)) {
            return true;
        }
        if (PathConstants.decryptString("004'ccdjegce").equalsIgnoreCase(subtypeName)) {
            return true;
        }
        return false;
    }

    private boolean isNrType(int type) {
        if (type == 20) {
            return true;
        }
        return false;
    }

    private boolean isLteType(int type) {
        if (type == 13) {
            return true;
        }
        return false;
    }

    /**
     * The listed values count as this class. Value 13 is included, but in detectConnectedNetType
     * it is caught earlier by isLteType.
     */
    private boolean isCellularHighSpeedType(int type) {
        switch (type) {
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
                return true;
            default:
                return false;
        }
    }
}
