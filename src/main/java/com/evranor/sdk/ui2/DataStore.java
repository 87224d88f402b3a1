/*
 * Keeps string key/value pairs in PreferenceStore objects, encrypting both the entry name and the
 * value through CryptoUtil before writing and decrypting values after reading. There are two
 * stores: an internal one built from a Context and an external one built without one. Each is
 * created on first use, cached in a static field and dropped by release(). The external get, set
 * and remove methods use the external store only while StorageUtil.hasExternalStorage() is true,
 * and otherwise hand off to the matching internal method, so the two stores hold separate entries.
 * Each read takes a Reader and calls complete() on it in finally, and each write takes an Editor
 * and ends with commit().
 */
package com.evranor.sdk.ui2;

import android.content.Context;
import android.text.TextUtils;

import com.evranor.core.ui.CryptoUtil;
import com.evranor.core.ui.PreferenceStore;
import com.evranor.core.ui.StorageUtil;

public class DataStore {

    public static final String TAG = "DataStore";

    /**
     * Passed to CryptoUtil for both entry names and values, so entries already stored can be read
     * back only under the same value.
     */
    private static final String CRYPT_KEY = "YOUR_CRYPT_KEY";

    /**
     * Cached stores: null until the first getter call and null again after release().
     */
    private static PreferenceStore internalPrefs;
    private static PreferenceStore externalPrefs;

    /**
     * 获取内部数据存储对象
     */
    public static PreferenceStore getInternalPrefs(Context context){
        // Only the first caller's context builds the cached store; later contexts are ignored
        // until release() clears it.
        if(internalPrefs == null){
            internalPrefs = new PreferenceStore(context);
        }
        CommonUtil.log(TAG,"getInternalPrefs="+context+", store="+internalPrefs);
        return internalPrefs;
    }

    /**
     * 释放缓存贮存对象
     */
    public static void release(){
        // The next getInternalPrefs or getExternalPrefs call builds a fresh store.
        internalPrefs = null;
        externalPrefs = null;
    }

    /**
     * 获取内部数据
     */
    public static String getInternalData(Context context, String k, boolean isVolatile) {
        // Returns "" when context is null, k is empty or no non-empty value is stored, and the
        // decrypted value otherwise. It returns null if encrypting, reading or decrypting throws,
        // because result is set only after those steps succeed.
        PreferenceStore.Reader data = null;
        String result = null;
        CommonUtil.log(TAG,"getInternalData="+context+", k="+k);
        if(context == null || TextUtils.isEmpty(k)){
            result = "";
        }else{
            // When isVolatile is true, the read goes through a new PreferenceStore built for this
            // call instead of the cached one.
            if(isVolatile){
                data = (new PreferenceStore(context)).read();
            }else{
                data = getInternalPrefs(context).read();
            }
            try{
                // Entries are stored under the encrypted form of k, so the lookup must encrypt k
                // exactly as setInternalData did.
                String key = encrypt(k);
                String value = data.getString(key, null);
                CommonUtil.log(TAG,"getInternalData="+context+",key="+key);
                if(TextUtils.isEmpty(value)){
                    result = "";
                }else{
                    result = decrypt(value);
                }
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                // Runs on every path once a Reader was taken, including when decryption throws.
                data.complete();
            }
        }
        return result;
    }

    public static String getInternalData(Context context, String k) {
        return getInternalData(context, k, false);
    }

    /**
     * 保存数据到内部数据
     */
    public static void setInternalData(Context context, String k, String v) {
        try {
            CommonUtil.log(TAG,"setInternalData.context="+context+",k="+k);
            // A null or empty v is skipped rather than stored, so an empty value cannot be
            // written; removeInternalData clears an entry instead. Exceptions are printed and
            // swallowed, so callers get no failure signal.
            if(context != null && !TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)){
                String key = encrypt(k);
                String value = encrypt(v);
                CommonUtil.log(TAG,"setInternalData.context="+context+",key="+key);
                PreferenceStore.Editor data = getInternalPrefs(context).edit();
                data.putString(key, value);
                data.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据key删除内部数据
     */
    public static void removeInternalData(Context context, String k) {
        try {
            CommonUtil.log(TAG,"removeInternalData.context="+context+",k"+k);
            if(context != null && !TextUtils.isEmpty(k)){
                String key = encrypt(k);
                CommonUtil.log(TAG,"removeInternalData.context="+context+",key"+key);
                PreferenceStore.Editor data = getInternalPrefs(context).edit();
                data.remove(key);
                data.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取外部数据存储对象
     */
    public static PreferenceStore getExternalPrefs(){
        if(externalPrefs == null) {
            externalPrefs = new PreferenceStore();
        }
        CommonUtil.log(TAG,"getExternalPrefs.store="+internalPrefs);
        return externalPrefs;
    }

    /**
     * 获取外部数据，外部存储不可用时读取内部数据
     */
    public static String getExternalData(Context context, String k, boolean isVolatile) {
        // Unlike getInternalData, a missing or empty external entry leaves result null rather than
        // "". Context is only used on the fallback path, so it may be null while external storage
        // is present.
        String result = null;
        CommonUtil.log(TAG,"getExternalData.k="+k);
        if(StorageUtil.hasExternalStorage()){
            PreferenceStore.Reader data = null;
            if(isVolatile){
                data = (new PreferenceStore()).read();
            }else{
                data = getExternalPrefs().read();
            }
            try{
                String value = data.getString(encrypt(k), null);
                CommonUtil.log(TAG,"getExternalData.key="+k);
                if(!TextUtils.isEmpty(value)){
                    result = decrypt(value);
                }
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                data.complete();
            }
        }else{
            // The fallback keeps the caller's isVolatile choice and returns "" for a missing
            // entry, as getInternalData does.
            result = getInternalData(context, k, isVolatile);
        }
        return result;
    }

    public static String getExternalData(Context context, String k) {
        return getExternalData(context, k, false);
    }

    /**
     * 保存数据到外部数据，外部存储不可用时保存到内部数据
     */
    public static void setExternalData(Context context, String k, String v) {
        CommonUtil.log(TAG,"setExternalData.k="+k);
        // An empty k or v is ignored on both paths; context is checked only by setInternalData on
        // the fallback path.
        if(!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)){
            if(StorageUtil.hasExternalStorage()){
                try {
                    PreferenceStore.Editor data = getExternalPrefs().edit();
                    String key = encrypt(k);
                    String value = encrypt(v);
                    CommonUtil.log(TAG,"setExternalData.key="+key);
                    data.putString(key, value);
                    data.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                setInternalData(context, k, v);
            }
        }
    }

    /**
     * 根据key删除外部数据，外部存储不可用时删除内部数据
     */
    public static void removeExternalData(Context context, String k) {
        CommonUtil.log(TAG,"setExternalData.k="+k);
        if(!TextUtils.isEmpty(k)){
            if(StorageUtil.hasExternalStorage()){
                try {
                    PreferenceStore.Editor data = getExternalPrefs().edit();
                    String key = encrypt(k);
                    CommonUtil.log(TAG,"setExternalData.key="+key);
                    data.remove(key);
                    data.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                removeInternalData(context, k);
            }
        }
    }

    /**
     * Used for both entry names and values, so every stored entry name is ciphertext of the
     * caller's key.
     */
    private static String encrypt(String text){
        return CryptoUtil.encrypt(text,CRYPT_KEY);
    }

    private static String decrypt(String value){
        return CryptoUtil.decrypt(value,CRYPT_KEY);
    }

}
