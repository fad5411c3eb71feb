/*
 * Reads CPU, memory and storage figures from sysfs, procfs, a cat subprocess and the data
 * partition, and returns most of them as strings. The single instance caches some results in
 * fields after the first read, fallback values included: the core count (only when above zero),
 * the max and min frequency, the RAM size and both storage sizes. The current frequency and the
 * CPU name are read anew on each call. Errors are caught and become 0, "0", "N/A" or null.
 */
package com.talnerix.pubsdk.base.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Objects;

/**
 * CPU信息类
 */

public class  CpuManager {
    /**
     * 0 means the cores were not counted yet or counting failed, so getCores tries again on the
     * next call.
     */
    private int cores;
    private String totalRomSize;
    private String freeRomSize;
    private String ramSize;
    private String maxCpuFreq;
    private String minCpuFreq;


    private static CpuManager instance;

    private CpuManager() {
    }

    public static CpuManager getInstance() {
        if (instance == null) {
            instance = new CpuManager();
        }
        return instance;
    }

    public int getCores() {
        if (cores > 0) {
            return cores;
        }
        try {
            // listFiles gives null for an unreadable directory, and requireNonNull turns that into
            // the exception caught below. Entries cpu0 to cpu7 beside cpufreq and cpuidle count as
            // 8.
            cores = Objects.requireNonNull(new File("/sys/devices/system/cpu/")
                    .listFiles(CPU_FILTER)).length;
        } catch (Throwable e) {
            //默认没有
            cores = 0;
        }
        return cores;

    }

    /**
     * 获取当前cpu频率
     */
    public String getCurCpuFreq() {
        // Not cached. An empty file makes readLine return null and trim throw, which leaves "N/A".
        String result = "N/A";
        try (BufferedReader br = new BufferedReader(new FileReader(
                "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"))) {
            String text = br.readLine();
            result = text.trim();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getMaxCpuFreq() {
        if (maxCpuFreq != null){
            return maxCpuFreq;
        }
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[24];
            while (in.read(buffer) != -1) {
                result = result + new String(buffer);
            }
            in.close();
        } catch (Throwable ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        // A failed read stores "N/A", so it is never retried; getMinCpuFreq does the same for the
        // minimum.
        maxCpuFreq = result.trim();
        return maxCpuFreq;
    }

    public String getMinCpuFreq() {
        if (minCpuFreq != null){
            return minCpuFreq;
        }
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[24];
            while (in.read(buffer) != -1) {
                result = result + new String(buffer);
            }
            in.close();
        } catch (Throwable ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        minCpuFreq = result.trim();
        return minCpuFreq;
    }

    public String getCpuName() {
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            // arm64 and x86 start with the processor index; the name is on the first line named
            // below, and a file without one ends in an exception and null.
            String line = br.readLine();
            while (!line.matches("(Processor|model name|Hardware)\\s*:.*")) line = br.readLine();
            // Limit 2 keeps any later colons in the value, so "model name\t: X" gives "X". A colon
            // with no space after it leaves one element, so the index throws and null is returned.
            String[] info = line.split(":\\s+", 2);
            return info[1];
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getRamSize() {
        if (ramSize != null){
            return ramSize;
        }
        int size = 0;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr);
            String ramInfo = br.readLine();
            // Only the first line is read. Without MemTotal: the index is -1, substring throws,
            // and "0" is cached.
            int begin = ramInfo.indexOf("MemTotal:");
            String s = ramInfo.substring(begin); // 读取系统运存的数字部分
            s = s.replaceAll("\\D+", ""); // 仅保留数字
            size = Integer.parseInt(s);
            // The kB figure is divided by 1000: "MemTotal:  3809240 kB" keeps 3809240 and yields
            // "3809".
            size /= 1000;
            br.close();
        } catch (Exception e) {
        }
        ramSize = size +"";
        return ramSize;
    }

    public String getFreeSpace(){
        if (freeRomSize != null){
            return freeRomSize;
        }
        // Free bytes are divided by 1,000,000 and fixed at the first call, so 64,000,000,000 bytes
        // gives "64000"; totalRomSize works alike.
        freeRomSize = (Environment.getDataDirectory().getFreeSpace()/1000000)+"";
        return freeRomSize;
    }

    public String totalRomSize(){
        if (totalRomSize != null){
            return totalRomSize;
        }
        totalRomSize = (Environment.getDataDirectory().getTotalSpace()/1000000)+"";
        return totalRomSize;
    }


    /**
     * Accepts "cpu" followed only by digits: cpu7 and cpu12 pass, while cpufreq fails at the f.
     */
    private final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                // Checking starts at index 3, so the bare name cpu has nothing to fail and passes
                // too.
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

}
