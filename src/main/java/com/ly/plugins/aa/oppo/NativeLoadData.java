/*
 * Caches native ad records from the SDK in a static map keyed by placement id, so several ad items
 * can share one fetch. load() answers success at once when the placement already has records.
 * Otherwise it starts an SDK fetch, which appends the returned records. Callers then read
 * getLoadedDataSize() and take one record with useLoadedData(), which removes it. The map is the
 * shared state, and load() and useLoadedData() lock on it.
 */
package com.ly.plugins.aa.oppo;

import android.content.Context;

import com.opos.mobad.api.ad.NativeAd;
import com.opos.mobad.api.listener.INativeAdListener;
import com.opos.mobad.api.params.INativeAdData;
import com.opos.mobad.api.params.NativeAdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeLoadData {

    public static abstract interface AdLoadListener {
        public void onLoadSuccess();

        public void onLoadFail(NativeAdError error);
    }

    /**
     * 广告数据
     */
    public static Map<String, List<INativeAdData>> m_loadDatas = new HashMap<>();

    /**
     * 加载广告
     */
    public static void load(Context context, final String adPosId, final AdLoadListener listener) {
        synchronized (m_loadDatas) {
            List<INativeAdData> lis = m_loadDatas.get(adPosId);
            // One cached record is enough to skip the network and report success right away.
            if (lis != null && lis.size() >= 1) {
                // 有广告数据
                listener.onLoadSuccess();
                return;
            }
            NativeAd ad = new NativeAd(context, adPosId, new INativeAdListener() {
                @Override
                public void onAdSuccess(List adList) {
                    if (adList != null) {
                        // Null records are skipped. Every other record is appended to the
                        // placement's list, which is created on first use.
                        for (Object record : adList) {
                            INativeAdData nad = (INativeAdData) record;
                            if (nad != null) {
                                List<INativeAdData> loadList = m_loadDatas.get(adPosId);
                                if (loadList == null) {
                                    loadList = new ArrayList<>();
                                }
                                loadList.add(nad);
                                m_loadDatas.put(adPosId, loadList);
                            }
                        }
                        // Success is reported once per batch, after every record has been added.
                        listener.onLoadSuccess();
                    }
                }

                @Override
                public void onAdFailed(NativeAdError nativeAdError) {
                    listener.onLoadFail(nativeAdError);
                }

                @Override
                public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                    listener.onLoadFail(nativeAdError);
                }
            });
            ad.loadAd();
        }
    }

    /**
     * 本地存在的数据
     */
    public static int getLoadedDataSize(String adPosId) {
        // Counts the queued records. A placement that has never loaded anything counts as 0.
        List<INativeAdData> lis = m_loadDatas.get(adPosId);
        if (lis != null) {
            return lis.size();
        }
        return 0;
    }

    /**
     * 拿出本地存在的数据来用
     */
    public static INativeAdData useLoadedData(String adPosId) {
        synchronized (m_loadDatas) {
            INativeAdData iNativeAdData = null;
            List<INativeAdData> lis = m_loadDatas.get(adPosId);
            // Removes and returns the head. For example, a list [A, B] returns A and leaves [B].
            // An empty list returns null.
            if (!lis.isEmpty()) {
                iNativeAdData = lis.get(0);
                lis.remove(0);
            }
            return iNativeAdData;
        }
    }

}
