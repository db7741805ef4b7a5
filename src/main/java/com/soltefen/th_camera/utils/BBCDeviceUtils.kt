/*
 * Reads device facts such as screen width, display density, manufacturer and model strings, a
 * system property, storage size, CPU count, total RAM and SDK level, and combines them into
 * performance tiers. The two tier checks apply the same tests with different memory and storage
 * limits. The memory and screen lookups go through the application instance, so that instance must
 * exist before they are called.
 */
package com.soltefen.th_camera.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.util.TypedValue
import android.view.WindowManager
import com.soltefen.thcommon.app.BaseApplication
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object BBCDeviceUtils {

    fun getScreenWidth(context: Context): Int {
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        return display.width
    }

    /**
     * Truncates toward zero, so 10 dp at density 2.625 gives 26.25, returned as 26.
     */
    fun dp2px(context: Context, dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

    fun isOPPO(): Boolean {
        return "OPPO".equals(Build.MANUFACTURER, ignoreCase = true)
    }

    fun isLowOPPO(): Boolean {
        // A missing or unreadable property counts as false, as does any value that does not start
        // with V5.
        return isOPPO() && getProp("ro.build.version.opporom")?.startsWith("V5") ?: false
    }

    fun isSamsung(): Boolean {
        return "samsung".equals(Build.MANUFACTURER, ignoreCase = true)
    }

    fun isHuawei(): Boolean {
        return "HUAWEI".equals(Build.MANUFACTURER, ignoreCase = true)
    }

    fun isXiaomi10(): Boolean {
        return Build.MODEL.startsWith("Mi 10", ignoreCase = true)
    }

    fun isStrangeDevice(): Boolean {
        return isLowOPPO() || isHuawei()
    }

    /**
     * Runs the getprop command and returns the first line of its output, or null on an IOException
     * or empty output.
     */
    private fun getProp(line: String): String? {
        var input: BufferedReader? = null
        try {
            val p = Runtime.getRuntime().exec("getprop $line")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            val res = input.readLine()
            input.close()
            return res
        } catch (ex: IOException) {
            return null
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun getSDCardSize(): Long {
        val sdcardDir = Environment.getExternalStorageDirectory()
        return sdcardDir.totalSpace
    }

    fun getNumberOfCPUCores(): Int {
        return Runtime.getRuntime().availableProcessors()
    }

    fun getTotalMemory(): Long {
        val mi = ActivityManager.MemoryInfo()
        val activityManager =
            BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        return mi.totalMem
    }

    fun isUpAsP(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }

    fun isGoogle(): Boolean {
        return "Google".equals(Build.MANUFACTURER, ignoreCase = true)
    }

    fun isHighPerformanceDevice(): Boolean {
        // Storage is truncated to whole GiB, so 63.9 GiB counts as 63.
        val sdCardSize = (getSDCardSize() / 1024 / 1024 / 1024).toInt()
        val numOfCpuCores = getNumberOfCPUCores()
        val totalMem = getTotalMemory()
        // Any single shortfall (fewer than 6 cores, width under 1080 px, RAM under 7 GiB, storage
        // of 64 GiB or less, SDK below P) leaves only the manufacturer match to decide. For
        // example, 8 cores, 1080 px, 8 GiB and 128 GiB on SDK P or later returns true.
        if (numOfCpuCores < 6 || getScreenWidth(BaseApplication.getInstance()) < 1080 || totalMem < getLowPerformanceDeviceMemory() || sdCardSize <= 64 || !isUpAsP()) {
            return isGoogle()
        } else {
            return true
        }

    }

    fun isNormalPerformanceDevice(): Boolean {
        val sdCardSize = (getSDCardSize() / 1024 / 1024 / 1024).toInt()
        val numOfCpuCores = getNumberOfCPUCores()
        val totalMem = getTotalMemory()
        // Same tests with looser limits, needing at least 5 GiB of RAM and more than 32 GiB of
        // storage; any failure returns false.
        if (numOfCpuCores < 6 || getScreenWidth(BaseApplication.getInstance()) < 1080 || totalMem < 5.0f * 1024 * 1024 * 1024 || sdCardSize <= 32 || !isUpAsP()) {
            return false
        } else {
            return true
        }
    }

    private fun getLowPerformanceDeviceMemory(): Float {
        return 7.0f * 1024 * 1024 * 1024
    }
}
