/*
 * Keeps linked social-platform accounts in a table keyed by provider string. The table is built
 * either from a server list or from JSON cached in the user shared preferences. Every lookup goes
 * through haveAccountByPlat and falls back to false, null, an empty string or 0 when the provider
 * is absent. Updates and removals change memory only until saveAuthenticationsModel writes the
 * whole table back as JSON.
 */
package com.seltanex.soltefen.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.soltefen.repository.server.model.AuthSNSPlatformFromSpModel;
import com.seltanex.soltefen.repository.server.model.AuthSNSPlatformModel;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.Hashtable;
import java.util.List;

public class AuthenticationsModel {
    public static final String AUTHENTICATIONS_INFO = "authentications_info";

    private final Hashtable<String, AuthSNSPlatformModel> authentications = new Hashtable<String, AuthSNSPlatformModel>();

    public AuthenticationsModel(List<AuthSNSPlatformModel> list){
        if(list != null && list.size() > 0){
            for(int i=0; i<list.size(); i++){
                // When the list holds duplicate providers, the last entry wins.
                authentications.put(list.get(i).provider, list.get(i));
            }
        }
    }

    private AuthenticationsModel(String json){
        if(json != null){
            Gson gson = new Gson();
            AuthSNSPlatformFromSpModel model = null;
            try {
                model = gson.fromJson(json, AuthSNSPlatformFromSpModel.class);
            }catch (Exception e){}
            if(model != null){
                // Only the facebook field of the stored form is read back, so other providers in
                // the cached JSON are not restored.
                if(model.facebook != null)
                    authentications.put("facebook", model.facebook);
            }
        }
    }

    public boolean haveAccountByPlat(String plat){
        return authentications.containsKey(plat) && authentications.get(plat) != null;
    }

    public boolean getAccountRegisterByPlat(String plat){
        if(haveAccountByPlat(plat))
            return authentications.get(plat).disconnectable;
        return false;
    }

    public AuthSNSPlatformModel getAuthSNSPlatformModelByPlat(String plat){
        return haveAccountByPlat(plat)?authentications.get(plat):null;
    }

    public String getAccountNameByPlat(String plat){
        return haveAccountByPlat(plat)?authentications.get(plat).name:"";
    }

    public long getAuthIdByPlat(String plat){
        return haveAccountByPlat(plat)?authentications.get(plat).id:0;
    }

    public static AuthenticationsModel getAuthenticationsModel(){
        // Rebuilds the table from the JSON that saveAuthenticationsModel wrote earlier.
        return new AuthenticationsModel(SharedPreferenceProvider.getInstance().getUserSP().getString(AUTHENTICATIONS_INFO, ""));
    }

    public void saveAuthenticationsModel(){
        // Serializes the entire table through toString and overwrites any earlier cached value.
        SharedPreferenceProvider.getInstance().putUserSPString(AUTHENTICATIONS_INFO, toString());
    }

    public void updateAuthenticationModel(AuthSNSPlatformModel authSNSPlatformModel){
        if(authSNSPlatformModel != null && !TextUtils.isEmpty(authSNSPlatformModel.provider)){
            authentications.put(authSNSPlatformModel.provider, authSNSPlatformModel);
        }
    }

    public void removeSNSAccountByPlatMemory(String plat){
        // A null or empty platform is ignored, and removing an absent provider has no effect.
        if(!TextUtils.isEmpty(plat))
            authentications.remove(plat);
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(authentications);
    }
}
