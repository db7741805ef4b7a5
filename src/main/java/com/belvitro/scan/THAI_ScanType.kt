/*
 * Selects which face-scanning engine a scan uses: GOOGLE or MNN.
 */
package com.belvitro.scan

enum class THAI_ScanType {
    GOOGLE,
    MNN
}
