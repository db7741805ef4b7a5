/*
 * Adapts a lightweight user record (nullable numeric id, mutable nullable display name and a
 * picture string) so it can be passed wherever an IMember is expected. Reads go straight to the
 * constructor properties and are read at call time, so a later assignment to display_name or
 * profile_picture shows up in the next getter call. Nullable inputs are turned into empty strings
 * rather than null. State, relationship and child status come back as fixed values, because the
 * record holds no data for them.
 */
package com.seltanex.soltefen.views.familytree.model

import com.seltanex.soltefen.models.Baby
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.models.NMoment
import java.util.Date

/**
 * The constructor takes three fields. id may be null and cannot be reassigned. display_name and
 * profile_picture are vars that callers may change after construction; profile_picture is typed
 * non-null.
 */
class UserLite(val id: Long?, var display_name: String?, var profile_picture: String) : IMember {
    /**
     * Converts the Long id to its decimal text, so 42L gives "42". A null id gives "" instead of
     * null, even though the return type allows null. Every instance built without an id therefore
     * reports the same "" identifier.
     */
    override fun getMId(): String? = id?.toString() ?: ""

    /**
     * Falls back to "" when display_name is null, so callers always receive a non-null name. The
     * property is read on each call, so renaming the object later changes the result.
     */
    override fun getMName(): String = display_name ?: ""

    override fun setMName(name: String?) {
        TODO("Not yet implemented")
    }

    /**
     * Returns the picture string exactly as given, with no check on its content. An empty string
     * passes through unchanged. Because the property is non-null, this getter never returns null
     * despite its nullable return type.
     */
    override fun getMAvatar(): String? = profile_picture

    override fun setMAvatar(avatar: String?) {
        TODO("Not yet implemented")
    }

    override fun getMAge(): Int? {
        TODO("Not yet implemented")
    }

    override fun getAccountCreateTime(): Long {
        TODO("Not yet implemented")
    }

    override fun setMWebUrl(webUrl: String?) {
        TODO("Not yet implemented")
    }

    override fun getMWebUrl(): String? {
        TODO("Not yet implemented")
    }

    override fun getMPhoneCode(): String? {
        TODO("Not yet implemented")
    }

    override fun setMPhoneCode(phoneCode: String?) {
        TODO("Not yet implemented")
    }

    override fun getMPhone(): String? {
        TODO("Not yet implemented")
    }

    override fun setMPhone(phone: String?) {
        TODO("Not yet implemented")
    }

    override fun getIMAccount(): String? {
        TODO("Not yet implemented")
    }

    override fun setIMAccount(imAccount: String?) {
        TODO("Not yet implemented")
    }

    override fun getIMId(): String? {
        TODO("Not yet implemented")
    }

    override fun setIMId(imId: String?) {
        TODO("Not yet implemented")
    }

    override fun getPeerRelation(): String? {
        TODO("Not yet implemented")
    }

    override fun setPeerRelation(relation: String?) {
        TODO("Not yet implemented")
    }

    override fun getRemarksName(): String? {
        TODO("Not yet implemented")
    }

    override fun setRemarksName(remarksName: String?) {
        TODO("Not yet implemented")
    }

    override fun setMultiPhones(list: List<String>?) {
        TODO("Not yet implemented")
    }

    override fun hasAvatar(): Boolean {
        TODO("Not yet implemented")
    }

    override fun isMVIP(): Boolean {
        TODO("Not yet implemented")
    }

    override fun isAdmin(): Boolean {
        TODO("Not yet implemented")
    }

    override fun getMVIPExpiration(): Long {
        TODO("Not yet implemented")
    }

    /**
     * Always reports "" no matter what the object holds. Code that branches on member state sees
     * the same value for every instance.
     */
    override fun getMemberState(): String? = ""

    override fun setMemberState(state: String?) {
        TODO("Not yet implemented")
    }

    override fun getUserEntity(): UserEntity? {
        TODO("Not yet implemented")
    }

    override fun getCareValue(): Int {
        TODO("Not yet implemented")
    }

    override fun getCareAction(): String? {
        TODO("Not yet implemented")
    }

    override fun getCareUrl(): String? {
        TODO("Not yet implemented")
    }

    override fun getCareInviteRelation(): String? {
        TODO("Not yet implemented")
    }

    override fun getPartner(): Array<IMember>? {
        TODO("Not yet implemented")
    }

    override fun getMBirthday(): Long? {
        TODO("Not yet implemented")
    }

    override fun setMBirthday(birthday: Long?) {
        TODO("Not yet implemented")
    }

    override fun getMBG(): String? {
        TODO("Not yet implemented")
    }

    override fun setMBG(bgUrl: String?) {
        TODO("Not yet implemented")
    }

    override fun getMFallInLoveOn(): Long? {
        TODO("Not yet implemented")
    }

    override fun getMaritalStatus(): String? {
        TODO("Not yet implemented")
    }

    override fun getSoltefenMemory(): List<NMoment>? {
        TODO("Not yet implemented")
    }

    override fun getMDisplayBirthdayYYYYMMDD(): String? {
        TODO("Not yet implemented")
    }

    override fun getMDisplayBirthdayAge(): String? {
        TODO("Not yet implemented")
    }

    override fun getMDisplayBirthdayAgeLite(): String? {
        TODO("Not yet implemented")
    }

    override fun setMFamily(family: Boolean) {
        TODO("Not yet implemented")
    }

    override fun isUnsetRelation(): Boolean {
        TODO("Not yet implemented")
    }

    override fun _setRelationPrivate(relationship: String?) {
        TODO("Not yet implemented")
    }

    /**
     * Always returns "". The object keeps no relationship of its own, so every instance reports
     * this same empty relationship.
     */
    override fun getMRelationship(): String? = ""

    override fun isInviteAccepted(): Boolean {
        TODO("Not yet implemented")
    }

    override fun setInvitedAccepted(flag: Boolean) {
        TODO("Not yet implemented")
    }

    override fun getBaby(): Baby? {
        TODO("Not yet implemented")
    }

    override fun setBaby(baby: Baby?) {
        TODO("Not yet implemented")
    }

    override fun getBabyId(): Long {
        TODO("Not yet implemented")
    }

    override fun getCreatedDate(): Date? {
        TODO("Not yet implemented")
    }

    /**
     * Fixed at false. Code that filters children out of a member list always keeps these objects.
     */
    override fun isChild(): Boolean = false

    override fun setMGender(gender: String?) {
        TODO("Not yet implemented")
    }

    override fun getMGender(): String? {
        TODO("Not yet implemented")
    }

    override fun setToAdopted() {
        TODO("Not yet implemented")
    }

    override fun isAdopted(): Boolean {
        TODO("Not yet implemented")
    }

    override fun setMNickName(nickName: String?) {
        TODO("Not yet implemented")
    }

    /**
     * Uses the same display_name fallback as getMName, so the nickname and the name always match.
     * For example, a null display_name makes both return "", and "Ann" makes both return "Ann".
     */
    override fun getMNickName(): String? = display_name ?: ""

    override fun setAdapterSelect(select: Boolean) {
        TODO("Not yet implemented")
    }

    override fun isAdapterSelect(): Boolean {
        TODO("Not yet implemented")
    }

    override fun getClone(): IMember? {
        TODO("Not yet implemented")
    }

    override fun getMother(): Array<IMember>? {
        TODO("Not yet implemented")
    }

    override fun getFather(): Array<IMember>? {
        TODO("Not yet implemented")
    }

    override fun getChildren(): Array<IMember>? {
        TODO("Not yet implemented")
    }

    override fun getPets(): Array<IMember>? {
        TODO("Not yet implemented")
    }

    override fun getGrandma(): Array<IMember>? {
        TODO("Not yet implemented")
    }

    override fun getGrandpa(): Array<IMember>? {
        TODO("Not yet implemented")
    }

    override fun getPermission(): String? {
        TODO("Not yet implemented")
    }

    override fun setPermission(permission: String?) {
        TODO("Not yet implemented")
    }

    override fun getPermissionTo(): String? {
        TODO("Not yet implemented")
    }

    override fun getFamilyMembers(): Array<IMember>? {
        TODO("Not yet implemented")
    }

    override fun getFamilyMembersLite(): Array<IMember>? {
        TODO("Not yet implemented")
    }

    override fun getPendingFamilyMembers(): Array<IMember>? {
        TODO("Not yet implemented")
    }

    override fun setFamilyMembers(family: List<UserEntity?>?) {
        TODO("Not yet implemented")
    }

    override fun getFamilyMembersCount(): Int {
        TODO("Not yet implemented")
    }

    override fun getMultiPhones(): MutableList<String>? {
        TODO("Not yet implemented")
    }

    override fun getPhoneOrEmail(): String? {
        TODO("Not yet implemented")
    }

    override fun getPrimePhone(): String? {
        TODO("Not yet implemented")
    }

    override fun setTimelineVisibility(count: Int) {
        TODO("Not yet implemented")
    }

    override fun getTimelineVisibility(): Int {
        TODO("Not yet implemented")
    }

    override fun isOurFamily(): Boolean {
        TODO("Not yet implemented")
    }

    override fun getSupportedFeatures(): Array<String>? {
        TODO("Not yet implemented")
    }

    override fun getGroupType(): String? {
        TODO("Not yet implemented")
    }

}
