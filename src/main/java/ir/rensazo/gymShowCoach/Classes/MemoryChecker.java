/*
 * Reports the size of the data partition in whole megabytes of 1024 × 1024 bytes: total, available
 * and used, each read from a fresh StatFs.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.os.Environment;
import android.os.StatFs;

public class MemoryChecker {

    private static final long MEGA_BYTE = 1024L * 1024L;

    public int totalMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        // Block count times block size, divided and then truncated, e.g. 1,000,000 blocks of 4096
        // bytes give 3906.
        return (int) ((stat.getBlockCountLong() * stat.getBlockSizeLong()) / MEGA_BYTE);
    }

    public int freeMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        return (int) ((stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) / MEGA_BYTE);
    }

    public int busyMemory(){
        StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        // Total minus available bytes before dividing, so this can differ by one from totalMemory
        // minus freeMemory because of truncation.
        return (int) (((stat.getBlockCountLong() * stat.getBlockSizeLong())
                - (stat.getAvailableBlocksLong() * stat.getBlockSizeLong())) / MEGA_BYTE);
    }
}
