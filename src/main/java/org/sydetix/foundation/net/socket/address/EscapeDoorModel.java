/*
 * Fetches fallback server addresses from a list of web pages and emits them once as a list. Each
 * subscription makes one asynchronous HTTP request to the current URL and scans the page for
 * address markers. A failed request, or a page with no valid address, ends in an AndroidException.
 * retry() then resubscribes to the same source, whose fields keep the remaining URLs and the
 * failure count across attempts. The flow completes without emitting once every URL has been
 * dropped or the retry budget of twice the URL count runs out.
 */
package org.sydetix.foundation.net.socket.address;

import android.util.AndroidException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.sydetix.foundation.net.http.HttpServiceFactory;
import org.sydetix.foundation.utils.LogUtils;

public class EscapeDoorModel {
    private static final String TAG = EscapeDoorModel.class.getSimpleName();

   public static Flowable<List<SocketAddress>> getEscapeSocketAddressList(final List<String> urls) {
        return Flowable.create(new FlowableOnSubscribe<List<SocketAddress>>() {
            // These fields live in the FlowableOnSubscribe object, which is shared by every
            // resubscription, so they carry progress from one retry to the next.
            List<String> allUrls = new ArrayList<>(urls);
            // 当前获取服务器地址正在请求的url和连续未成功的次数
            String curUrl;
            int curUrlFailTime;

            @Override
            public void subscribe(final FlowableEmitter<List<SocketAddress>> emitter) throws Exception {
                // 发起网络请求
                Request.Builder request = new Request.Builder();
                // A zero failure count means a fresh URL is needed; a nonzero count retries the
                // same curUrl once more.
                if (curUrlFailTime == 0) {
                    if (allUrls.size() > 0) {
                        curUrl = allUrls.get(0);
                    } else { // 发射complete
                        emitter.onComplete();
                        return;
                    }
                }
                request.url(curUrl);
                okhttp3.Call call = HttpServiceFactory.getInstance().getClient().newCall(request.build());
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Each URL gets two request failures before it is removed; e.g. with two
                        // URLs the budget is four retries, enough for two failures on each.
                        if (++curUrlFailTime == 2) {
                            allUrls.remove(curUrl);
                            curUrlFailTime = 0;
                        }
                        emitter.onError(new AndroidException("请求: " + curUrl + " 异常", e));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        // Matches six "&lt;", seven colon-separated numbers, then six "&gt;".
                        Pattern IP_PATTERN = Pattern
                                .compile("(&lt;){6}\\s*\\d+:\\d+:\\d+:\\d+:\\d+:\\d+:\\d+\\s*(&gt;){6}");
                        Matcher ip = IP_PATTERN.matcher(result);
                        List<SocketAddress> addressList = new ArrayList<>();
                        while (ip.find()) {
                            SocketAddress address;
                            String catchIp = ip.group();
                            // 提取ip
                            Pattern IP_PATTERN2 = Pattern
                                    .compile(":\\d+:\\d+:\\d+:\\d+:\\d+:");
                            Matcher ip2 = IP_PATTERN2.matcher(catchIp);
                            if (ip2.find()) {
                                // The inner pattern matches from the first colon, so for numbers
                                // n1:n2:n3:n4:n5:n6:n7 it captures ":n2:n3:n4:n5:n6:". Splitting
                                // that yields an empty first element plus five numbers, six in
                                // all, since the trailing empty element is dropped.
                                String[] ips = ip2.group().split(":");
                                if (ips.length == 6) {
                                    // Elements 1 to 4 form the dotted IP, and element 5 becomes
                                    // the port.
                                    String realIp = ips[1] + "." + ips[2] + "." + ips[3] + "." + ips[4];
                                    address = new SmartAddress(realIp, Integer.valueOf(ips[5]));
                                    LogUtils.info(address.toString());
                                    if (address.isValid()) {
                                        addressList.add(address);
                                    }
                                }
                            }
                        }

                        // A page with no valid address drops its URL, and the retry below moves on
                        // to the next one.
                        if (addressList.size() > 0) { // 有则发射
                            emitter.onNext(addressList);
                            emitter.onComplete();
                        } else {
                            allUrls.remove(curUrl);
                            curUrlFailTime = 0;
                            emitter.onError(new AndroidException("请求: " + curUrl + " 无有效地址"));
                        }
                    }
                });
            }

        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()) //在IO线程进行事件请求
                .retry(urls.size() * 2, new Predicate<Throwable>() { // 仅请求异常时重试
                    @Override
                    public boolean test(Throwable throwable) throws Exception {
                        boolean retry = false;
                        // Only the AndroidException errors raised above lead to a retry; any other
                        // error ends the flow.
                        if (throwable instanceof AndroidException) {
                            LogUtils.info(TAG, throwable.getMessage(), throwable);
                            retry = true;
                        }
                        return retry;
                    }
                });
    }
}
