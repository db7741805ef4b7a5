package com.soltefen.th_camera.beans

/**
 * A camera filter: the folder that holds its config.json and images.
 */
class BBCFilter(val path: String)
