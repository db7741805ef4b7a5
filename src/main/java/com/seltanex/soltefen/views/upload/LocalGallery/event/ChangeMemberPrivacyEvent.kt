/*
 * Pairs a member id with a new privacy value in an immutable object.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.event

class ChangeMemberPrivacyEvent(val memberId: String, val newPrivacy: String)
