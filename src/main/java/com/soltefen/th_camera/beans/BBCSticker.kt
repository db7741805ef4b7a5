package com.soltefen.th_camera.beans

/**
 * A sticker laid over the camera preview.
 */
class BBCSticker
