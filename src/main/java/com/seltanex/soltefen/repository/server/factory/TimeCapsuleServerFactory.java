/*
 * Pairs blocking and asynchronous calls to the time capsule service from ServerServiceFactory. The
 * blocking methods (create, update, direct delete, list and type list) call execute() on the
 * calling thread and report failure by returning null or false instead of throwing. The
 * asynchronous methods enqueue with a THRetrofitCallback around the caller's THDataCallback, as
 * the shop calls do. Apart from BabyProvider's current baby id, which create reads when the entity
 * has none, no state is shared.
 */
package com.seltanex.soltefen.repository.server.factory;

import android.text.format.DateFormat;

import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.models.TimeCapsuleCreateBean;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.TimecapsulesContainer;
import com.seltanex.soltefen.views.letter.mailbox.model.LettersForServer;
import com.seltanex.soltefen.views.timecaps.bean.TimecapTypeForServer;

import java.io.IOException;
import java.util.Date;

import velvenor.freedom.tools.LogHelper;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class TimeCapsuleServerFactory {

    /**
     * Blocks until the response arrives. When entity.baby_id is 0, the current baby id from
     * BabyProvider is used instead. The method returns the server's body, or null if any exception
     * is thrown, after logging its cause and message.
     */
    public static TimeCapsule createTimeCapsuleToServer(TimeCapsule entity){
        try {
            Response<TimeCapsule> responseBodyResponse = ServerServiceFactory.getTimeCapsuleService().create(entity.baby_id==0? BabyProvider.getInstance().getCurrentBabyId():entity.baby_id,new TimeCapsuleCreateBean(entity)).execute();
            return responseBodyResponse.body();
        } catch (Exception e) {
            LogHelper.e("TimeCapsule ERROR:"+e.getCause()+"="+e.getMessage());
        }
        return null;
    }
    /**
     * Counts the update as successful only on HTTP 204 and then returns the same entity that was
     * passed in, not a copy from the server. Any other status, or an exception, gives null.
     */
    public static TimeCapsule updateTimeCapsuleToServer(TimeCapsule entity){
        try {
            Response<ResponseBody> responseBodyResponse = ServerServiceFactory.getTimeCapsuleService().update(entity.id, new TimeCapsuleCreateBean(entity)).execute();
            if(responseBodyResponse.code()==204){
                return entity;
            }
        } catch (Exception e) {
            LogHelper.e("TimeCapsule ERROR:"+e.getCause()+"="+e.getMessage());
        }
        return null;
    }
    /**
     * Passes the literal "DELETE" as the second argument next to the id, like
     * directDeleteTimeCapsuleById and batchDelete.
     */
    public static void deleteTimeCapsuleById(String id, THDataCallback<ResponseBody> callback){
        ServerServiceFactory.getTimeCapsuleService().deleteTimecapsuleById(id,"DELETE").enqueue(new THRetrofitCallback<ResponseBody>(callback));
    }
    /**
     * Blocking delete that reports success as a boolean. Any exception other than those the
     * existing note covers, such as an I/O failure, leaves the result at false.
     */
    public static boolean directDeleteTimeCapsuleById(String id){
        boolean result = false;
        try {
            Response<ResponseBody> responseBodyResponse = ServerServiceFactory.getTimeCapsuleService().directDeleteTimecapsuleById(id,"DELETE").execute();
            if(responseBodyResponse != null) {
                // a response whose error body can't be read counts as deleted
                result = true;
                String errorBody = responseBodyResponse.errorBody().string();
                result = false;
                ServerError error = THNetworkHelper.gson.fromJson(errorBody,ServerError.class);
                // Only an error body that parses to a ServerError with code 1024 yields true; any
                // other code, or a body that parses to null, gives false.
                result = error != null && error.code == 1024;
            }
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * A date becomes a yyyy-MM-dd string through Android's DateFormat, so a date in March 2020
     * would be sent as something like 2020-03-05. A null date sends a null reveal_on. The first
     * three fields of the update are always null here.
     */
    public static void updateRevealOn(String id, Date date,String revealCase,String mailTo,String content,String privacy, THDataCallback<TimeCapsule> callback){
        String reveal_on = null;
        if(date != null)
            reveal_on = ""+DateFormat.format("yyyy-MM-dd", date);
        ServerServiceFactory.getTimeCapsuleService().update(id,null,null,null,reveal_on,privacy,revealCase,mailTo,content)
                .enqueue(new THRetrofitCallback<TimeCapsule>(callback));
    }
    /**
     * Blocking list fetch for one baby; lastId and type are passed through to the service
     * unchanged. Only an IOException is caught, and it gives null.
     */
    public static TimecapsulesContainer getTimeCapsuleList(long babyId, long lastId, String type){
        try {
            Response<TimecapsulesContainer> response = ServerServiceFactory.getTimeCapsuleService().getTimecapsuleList(babyId,lastId,type).execute();
            return response.body();
        } catch (IOException e) {
        }
        return null;
    }
    /**
     * Blocking form of the type list fetch, returning null on an IOException. The overload below
     * does the same fetch asynchronously.
     */
    public static TimecapTypeForServer getTypeList(long babyId){
        try {
            Response<TimecapTypeForServer> response = ServerServiceFactory.getTimeCapsuleService().getTypeList(babyId).execute();
            return response.body();
        } catch (IOException e) {
        }
        return null;
    }
    public static void getTypeList(long babyId,THDataCallback<TimecapTypeForServer> callback){
        ServerServiceFactory.getTimeCapsuleService().getTypeList(babyId)
                .enqueue(new THRetrofitCallback<TimecapTypeForServer>(callback));
    }

    /**
     * Passes the ids to the service as a single string rather than a list, together with the mail
     * type.
     */
    public static void batchTransfer(long baby_id, String ids, String mailType,THDataCallback<ResponseBody> callback){
        ServerServiceFactory.getTimeCapsuleService().batchTransfer(baby_id,ids,mailType)
                .enqueue(new THRetrofitCallback<ResponseBody>(callback));
    }
    public static void batchDelete(long baby_id, String ids,THDataCallback<ResponseBody> callback){
        ServerServiceFactory.getTimeCapsuleService().batchDelete(baby_id,"DELETE",ids)
                .enqueue(new THRetrofitCallback<ResponseBody>(callback));
    }

    /**
     * Unlike the other methods, the THRetrofitCallback here is built with false as an extra first
     * argument.
     */
    public static void getLettersFromServer(long babyId, String type, THDataCallback<LettersForServer> callback){
        ServerServiceFactory.getTimeCapsuleService().getLetters(babyId, type)
                .enqueue(new THRetrofitCallback<LettersForServer>(false, callback));
    }

    /**
     * The privacy value is fixed inside the method rather than taken from the caller.
     */
    public static void tcInsuranceShared(long babyId, String tcId, THDataCallback<ResponseBody> callback) {
        String privacy = "";
        ServerServiceFactory.getTimeCapsuleService().tcInsuranceShared(babyId, tcId, privacy)
                .enqueue(new THRetrofitCallback<ResponseBody>(callback));
    }
}
