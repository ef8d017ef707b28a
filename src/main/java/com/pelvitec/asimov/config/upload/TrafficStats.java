/*
 * Reads network interface statistics from sysfs files and sums each counter over a fixed list of
 * interface directories. File paths are built once, in static fields, from NetInterface
 * directories plus a counter file name. The public getRxPackets and getTxPackets sum the mobile
 * packet files through sumCounters, which reads each file with readCounter. Callers can pass a
 * reusable byte buffer so that frequent polls do not allocate.
 */
package com.pelvitec.asimov.config.upload;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class TrafficStats {

    private static final File[] wifiRxBytesFiles = buildWifiPaths("rx_bytes");
    private static final File[] wifiTxBytesFiles = buildWifiPaths("tx_bytes");
    /**
     * One file per mobile interface; files absent on the device return -1 from readCounter and add
     * nothing to the sum.
     */
    private static final File[] mobileRxPacketsFiles = buildMobilePaths("rx_packets");
    private static final File[] mobileTxPacketsFiles = buildMobilePaths("tx_packets");
    private static final File[] mobileRxBytesFiles = buildMobilePaths("rx_bytes");
    private static final File[] mobileTxBytesFiles = buildMobilePaths("tx_bytes");
    /**
     * Size of the buffer readCounter allocates when the caller passes null.
     */
    private static int bufferSize = 20;

    public static long getRxPackets(byte[] buffer) {
        return sumCounters(mobileRxPacketsFiles, buffer);
    }

    public static long getTxPackets(byte[] buffer) {
        return sumCounters(mobileTxPacketsFiles, buffer);
    }

    /**
     * Reads the leading decimal number from a statistics file; -1 if the file is missing or unreadable.
     */
    private static long readCounter(File counter, byte[] buffer) {
        long result = 0;
        boolean fileExists = counter != null && counter.exists();
        if (!fileExists) {
            return -1;
        } else {
            RandomAccessFile file = null;
            if (buffer == null) {
                buffer = new byte[bufferSize];
            }
            try {
                file = new RandomAccessFile(counter, "r");

                // A single read of at most buffer.length bytes, so only that many leading digits
                // can be parsed.
                int read = file.read(buffer);
                if (read < 0) {
                    return 0;
                }
                // Accumulates digits until the first non-digit, such as a trailing newline; e.g.
                // the bytes "1234\n" give 1234, and a file starting with a non-digit gives 0.
                for (int i = 0; i < read; i++) {
                    char b = (char) buffer[i];
                    if ((b >= '0') && (b <= '9')) {
                        result = (result * 10) + (b - '0');
                    } else {
                        break;
                    }
                }
            } catch (IOException e) {
                // -1 marks a failed read; sumCounters skips it the same way as a missing file.
                result = -1;
            } finally {
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                    }
                }
            }

        }
        return result;
    }

    private static long sumCounters(File[] counters, byte[] buffer) {
        long sum = 0;
        if (counters == null) {
            return 0;
        } else {
            for (File counter : counters) {
                long result = readCounter(counter, buffer);
                // Only positive counters are added; e.g. rmnet0 at 500 with rmnet1 at 20 and every
                // other file missing gives 520.
                if (result > 0) {
                    sum += result;
                }
            }
        }
        return sum;
    }

    private static File[] buildWifiPaths(final String filename) {
        return new File[]{new File(NetInterface.WIMAX.getPath() + filename),
                new File(NetInterface.UWBR.getPath() + filename), new File(NetInterface.BOND1.getPath() + filename),
                new File(NetInterface.SVNET.getPath() + filename),};
    }

    private static File[] buildMobilePaths(final String filename) {
        return new File[]{new File(NetInterface.RMNET0.getPath() + filename),
                new File(NetInterface.RMNET1.getPath() + filename), new File(NetInterface.RMNET2.getPath() + filename),
                new File(NetInterface.RMNET3.getPath() + filename), new File(NetInterface.CDMA_RMNET4.getPath() + filename),
                new File(NetInterface.PPP.getPath() + filename), new File(NetInterface.PDP.getPath() + filename),
                new File(NetInterface.RMNET_SDIO0.getPath() + filename),};
    }

    /**
     * Sysfs statistics directories; each path ends with a slash so that a counter file name can be
     * appended directly.
     */
    public enum NetInterface {
        RMNET0("/sys/class/net/rmnet0/statistics/"), PPP("/sys/class/net/ppp0/statistics/"),
        PDP("/sys/class/net/pdp0/statistics/"), RMNET1("/sys/class/net/rmnet1/statistics/"),
        RMNET2("/sys/class/net/rmnet2/statistics/"), RMNET3("/sys/class/net/rmnet3/statistics/"),
        CDMA_RMNET4("/sys/class/net/cdma_rmnet4/statistics/"),
        RMNET_SDIO0("/sys/class/net/rmnet_sdio0/statistics/"), WIMAX("/sys/class/net/wimax0/statistics/"),
        UWBR("/sys/class/net/uwbr0/statistics/"), BOND1("/sys/class/net/bond1/statistics/"),
        SVNET("/sys/class/net/svnet0/statistics/");

        private final String mPath;

        private NetInterface(String path) {
            mPath = path;
        }

        public String getPath() {
            return mPath;
        }
    }
}
