package com.soltefen.th_camera.editor

/**
 * Makes the frames of a recording.
 */
interface FrameCreator
