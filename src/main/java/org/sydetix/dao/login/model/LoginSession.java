/*
 * Holds the process-wide country list used during login, keyed by English name, together with a
 * state byte that tracks how far loading has got. loadCountries fills countryMap on an io thread
 * from the cached country.txt in the app files dir, or else from the bundled countries.txt asset,
 * and on every path it starts a background server fetch. fetchCountryListFromServer builds a fresh
 * map from the RPC reply and rewrites country.txt in the same semicolon format the loaders read.
 * It then replaces countryMap and sets STATE_SERVER_LOADED. The lookup methods read whichever map
 * countryMap points at when they are called.
 */
package org.sydetix.dao.login.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLLoginRpc.GetCountryListReq;
import org.telegram.xlnet.XLLoginRpc.GetCountryListResp;
import org.telegram.xlnet.XLLoginRpc.GetCountryListResp.Country;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/*
 * 登录期间session
 */
public class LoginSession {
    private static final String TAG = LoginSession.class.getSimpleName();
    private static LoginSession instance;
    /**
     * Starts at STATE_NONE. It becomes STATE_LOCAL_FILE_LOADING while a loader runs and
     * STATE_SERVER_LOADED once any source fills the map; a loader that ends with an empty map
     * leaves it at STATE_LOCAL_FILE_LOADING.
     */
    private volatile byte state = STATE_NONE;
    public static final byte STATE_NONE = 1;
    public static final byte STATE_LOCAL_FILE_LOADING = 2;
    public static final byte STATE_SERVER_LOADED = 3;

    /**
     * Insertion-ordered and keyed by English name. The server fetch swaps in a new instance, while
     * the local loaders clear and refill this one in place.
     */
    public volatile LinkedHashMap<String, Country> countryMap;

    private LoginSession() {
        // Before any load the map holds one default entry, China with langCode 86, which matches
        // getDefaultCountryName and getDefaultLangCode; both loaders clear it before reading.
        countryMap = new LinkedHashMap<>();
        Country.Builder builder = Country.newBuilder();
        builder.setCountryId(10001);
        builder.setEnglishName("China");
        builder.setNativeName("中国");
        builder.setLangCode("86");
        Country defaultC = builder.build();
        countryMap.put(defaultC.getEnglishName(), defaultC);
    }

    public static LoginSession getInstance() {
        // Double-checked creation: the unlocked test skips the lock once the instance exists, and
        // the inner test stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (LoginSession.class) {
                if (instance == null) {
                    instance = new LoginSession();
                }
            }
        }
        return instance;
    }

    public byte getState() {
        synchronized (this) {
            return state;
        }
    }

    public void setState(byte state) {
        synchronized (this) {
            this.state = state;
        }
    }

    public static String getDefaultCountryName() {
        return "China";
    }

    public static String getDefaultLangCode() {
        return "86";
    }

    public String getLangCodeByName(String englishName) {
        // Returns an empty string when no country has that English name.
        Country country = countryMap.get(englishName);
        return country != null ? country.getLangCode() : "";
    }

    public String getEnglishNameByLangCode(String langCode) {
        String englishName = "";
        // The scan runs over a list copied from the current values, so a loader clearing or
        // refilling the map meanwhile does not change the loop. The first match in map order wins,
        // and the method returns an empty string when nothing matches.
        ArrayList<GetCountryListResp.Country> countries = new ArrayList<>();
        countries.addAll(countryMap.values());
        for (GetCountryListResp.Country country : countries) {
            if (country.getLangCode().equals(langCode)) {
                englishName = country.getEnglishName();
                break;
            }
        }
        return englishName;
    }

    public Observable<Byte> loadCountries() {
        Observable<Byte> observable = Observable.create(new ObservableOnSubscribe<Byte>() {
            @Override
            public void subscribe(ObservableEmitter<Byte> emitter) throws Exception {
                // The local cache is tried first and the assets second, and the server refresh
                // starts on each path, including when both fail. Emits STATE_SERVER_LOADED if a
                // local source filled the map, otherwise STATE_NONE.
                boolean isLocalFileSuccess = loadFromLocalFile();
                if (isLocalFileSuccess) {//从本地缓存加载成功
                    refreshCountryList();
                    emitter.onNext(LoginSession.STATE_SERVER_LOADED);
                } else {
                    boolean isAssetFileSuccess = loadFromAssets();
                    if (isAssetFileSuccess) {
                        refreshCountryList();
                        emitter.onNext(LoginSession.STATE_SERVER_LOADED);
                    } else {
                        refreshCountryList();
                        emitter.onNext(LoginSession.STATE_NONE);
                    }
                }
            }
        }).subscribeOn(Schedulers.io());

        return observable;
    }

    //后台加载服务器国家列表
    private void refreshCountryList() {
        // The Boolean result is not used here; a caller that needs it subscribes to
        // fetchCountryListFromServer directly.
        fetchCountryListFromServer().subscribe();
    }

    /**
     * 后台加载服务器国家列表
     * @return 属于成功返回true
     */
    public Observable<Boolean> fetchCountryListFromServer() {
        Observable<RpcResponse<GetCountryListResp>> observable = Observable.create(new ObservableOnSubscribe<RpcResponse<GetCountryListResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<GetCountryListResp>> emitter) throws Exception {
                GetCountryListReq.Builder req = GetCountryListReq.newBuilder();
                // The request goes out when the Observable is subscribed, and the callback pushes
                // the response into the stream, where the map step turns it into a Boolean.
                SocketManager.getInstance().sendMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        });

        // Subscription, and so the send, happens on an io thread.
        observable = observable.subscribeOn(Schedulers.io());
        Observable<Boolean> resultObs = observable.map(new io.reactivex.functions.Function<RpcResponse<GetCountryListResp>, Boolean>() {
            @Override
            public Boolean apply(RpcResponse<GetCountryListResp> getCountryListRespRpcResponse) throws Exception {
                boolean result = false;
                // Both the transport errorCode and the reply's own error code must be 0. Otherwise
                // countryMap, the cache file and the state are left untouched and false is
                // returned.
                if (getCountryListRespRpcResponse.errorCode == 0 && getCountryListRespRpcResponse.response != null
                        && getCountryListRespRpcResponse.response.getErrorCode() == 0) {
                    GetCountryListResp resp = getCountryListRespRpcResponse.response;
                    LinkedHashMap<String, Country> countryListMap = new LinkedHashMap<>();
                    StringBuilder countryLines = new StringBuilder();
                    int len = resp.getCountryListList() != null ? resp.getCountryListList().size() : 0;
                    for (int i = 0; i < len; i++) {
                        Country country = resp.getCountryListList().get(i);
                        // A repeated English name overwrites the earlier value but keeps its first
                        // position in the LinkedHashMap.
                        countryListMap.put(country.getEnglishName(), country);
                        // Each line is id;langCode;englishName;nativeName; and the trailing
                        // separator yields no extra field when split, so the loaders see four
                        // parts, e.g. 10001;86;China;中国;.
                        countryLines.append(country.getCountryId())
                                .append(";").append(country.getLangCode())
                                .append(";").append(country.getEnglishName())
                                .append(";").append(country.getNativeName())
                                .append(";").append("\n");

                    }

                    String writeData = countryLines.toString();
                    // The cache is rewritten only when the reply had countries. An empty reply
                    // keeps the old file but still swaps in the empty map below and reports
                    // success.
                    if (countryLines.length() > 0) {
                        try {
                            File rootDir = SGApplication.appContext.getFilesDir();
                            final File destFile = new File(rootDir, "country.txt");
                            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(destFile)));
                            bw.write(writeData);
                            bw.flush();
                            bw.close();
                        } catch (Exception exception) {
                            // A write failure is only logged and does not stop the swap.
                            LogUtils.error("CountryModel", exception);
                        }
                    }
                    // The new map is filled before the swap and the old one is left as it was, so a
                    // lookup on either reference sees a whole list.
                    countryMap = countryListMap;
                    setState(LoginSession.STATE_SERVER_LOADED);
                    LogUtils.info(TAG, "getCountryListFromServer success");
                    result = true;
                }
                return result;
            }
        });
        return resultObs;
    }

    public boolean loadFromLocalFile() {
        boolean result = false;
        // Clearing first also drops the default entry, so when the file does not exist the method
        // returns false with an empty map and the state left at STATE_LOCAL_FILE_LOADING.
        countryMap.clear();
        setState(STATE_LOCAL_FILE_LOADING);
        try {
            File rootDir = SGApplication.appContext.getFilesDir();
            final File destFile = new File(rootDir, "country.txt");
            if (!destFile.exists()) {
                return result;
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(destFile)));
            String lineString;
            String[] args;
            while ((lineString = bufferedReader.readLine()) != null) {
                args = lineString.split(";");
                // Fields are read by position: id, langCode, English name, native name. A line
                // with fewer parts or a non-numeric id throws, which ends the read in the catch
                // while rows read before it stay in the map.
                if (args != null && args.length > 0) {
                    Country.Builder item = Country.newBuilder();
                    item.setCountryId(Long.valueOf(args[0]));
                    item.setLangCode(args[1]);
                    item.setEnglishName(args[2]);
                    item.setNativeName(args[3]);
                    Country country = item.build();
                    countryMap.put(country.getEnglishName(), country);
                }
            }
            bufferedReader.close();
        } catch (Exception exception) {
            LogUtils.error(TAG, "getCountryListFromLocalFile error.=", exception);
        }
        // Success is judged only by the map being non-empty, so a partly read file still counts.
        if (!countryMap.isEmpty()) {
            setState(STATE_SERVER_LOADED);
            result = true;
            LogUtils.info(TAG, "getCountryListFromLocalFile success");
        }
        return result;
    }

    public boolean loadFromAssets() {
        boolean result = false;
        countryMap.clear();
        setState(STATE_LOCAL_FILE_LOADING);
        try {
            // Uses the same line format as country.txt, read from the bundled countries.txt asset.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(SGApplication.appContext.getResources().getAssets().open("countries.txt")));
            String lineString;
            String[] args;
            while ((lineString = bufferedReader.readLine()) != null) {
                args = lineString.split(";");
                if (args != null && args.length > 0) {
                    Country.Builder item = Country.newBuilder();
                    item.setCountryId(Long.valueOf(args[0]));
                    item.setLangCode(args[1]);
                    item.setEnglishName(args[2]);
                    item.setNativeName(args[3]);
                    Country country = item.build();
                    countryMap.put(country.getEnglishName(), country);
                }
            }
            bufferedReader.close();
        } catch (Exception exception) {
            LogUtils.error(TAG, "getCountryListFromAssertFile error.=", exception);
        }
        if (!countryMap.isEmpty()) {
            setState(STATE_SERVER_LOADED);
            result = true;
            LogUtils.info(TAG, "getCountryListFromAssertFile success");
        }
        return result;
    }

    public String getCountryDisplayName(String langCode) {
        // Example with the default entry: langCode 86 gives 中国(China)(+86). When no country has
        // the code, only the looked-up English name and (+langCode) are returned.
        String enName = getEnglishNameByLangCode(langCode);
        Country country = countryMap.get(enName);
        if (country != null) {
            return country.getNativeName() + "(" + enName + ")(+" + langCode + ")";
        } else {
            return enName + "(+" + langCode + ")";
        }
    }
}
