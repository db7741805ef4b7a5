/*
 * Extends UserForInvition with what a people picker needs: a checked flag, a sort letter and
 * pinyin derived from the display name, and a group name and type. initPinyin keeps letter and
 * pinyin in step with the name. A static helper turns contacts into a list of these models.
 */
package com.seltanex.soltefen.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.tools.ChinesePinYinMap;

public class PeopleSelectModel extends UserForInvition{
    public boolean isChecked;
    public String letter="";//首字母
    public String pinyin;//拼音
    public long photoId;

    public boolean family;

    /**
     * 组名称
     */
    public String list_name;

    /**
     * 组类型
     */
    public String list_type;

    public boolean isOnlyShareBaby;

    /**
     * Sets display_name before calling initPinyin, which reads it through getName; the photo id
     * and email are stored as given.
     */
    public PeopleSelectModel(String name, String email, long photoId){
        this.display_name = name;
        setAvatarId(photoId);
        setEmail(email);
        initPinyin();
    }

    public long getId() {
        return id;
    }

    /**
     * Re-derives pinyin and letter; writing display_name directly leaves them stale.
     */
    public void setName(String name){
        this.display_name = name;
        initPinyin();
    }

    public void setListName(String listName){
        this.list_name = listName;
    }
    public String getListName(){
        return this.list_name;
    }
    public String getListType(){
        return this.list_type;
    }
    public void setlistType(String listType){
        this.list_type = listType;
    }
    public void setAvatar(String avatarUrl){
        this.profile_picture = avatarUrl;
    }
    public void setAvatarId(long photoId){
        this.photoId = photoId;
    }
    public long getAvatarId(){
        return this.photoId;
    }
    public String getLetter(){
        return letter;
    }
    /**
     * letter is the first pinyin character, with its case kept, when that character is an ASCII
     * letter, and "#" otherwise; pinyin starting "zhang" gives "z", and pinyin starting with a
     * digit gives "#".
     */
    public void initPinyin() {
        pinyin = ChinesePinYinMap.getFullPinyin(getName());
        if(TextUtils.isEmpty(pinyin)){
            letter ="#";
        }
        else{
            char ch = pinyin.charAt(0);
            if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
                letter = pinyin.charAt(0)+"";
            } else {
                letter = "#";
            }
        }
    }

    @Override
    public String getName() {
        return TextUtils.isEmpty(display_name) ? "" : display_name;
    }

    @Override
    public String getEmail() {
        return TextUtils.isEmpty(email) ? "" : email;
    }
    public void setEmail(String email){
        this.email = email;
    }


    /**
     * A null or empty input gives an empty list. Each contact's number is passed as the email, and
     * a contact whose model construction runs out of memory is skipped.
     */
    public static ArrayList<PeopleSelectModel> getArrayListPeopleAllFromObject(List<ContactInfo> listInfo){
        ArrayList<PeopleSelectModel> listData = new ArrayList<PeopleSelectModel>();
        if(listInfo != null){
            if(listInfo.size() > 0){
                for(int i = 0; i < listInfo.size(); i++){
                    try{
                        PeopleSelectModel mFollow = new PeopleSelectModel(listInfo.get(i).getContactName(), listInfo.get(i).getUserNumber(), listInfo.get(i).getPhoto());
                        listData.add(mFollow);
                    }catch(OutOfMemoryError error){

                    }
                }
            }
        }
        return listData;
    }
}
