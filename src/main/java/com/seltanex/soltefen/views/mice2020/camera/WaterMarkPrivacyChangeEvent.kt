package com.seltanex.soltefen.views.mice2020.camera

/**
 * Posted on the EventBus when the privacy chosen in the watermark dialog changes.
 */
class WaterMarkPrivacyChangeEvent(val privacy: String?)
