package com.talnerix.cpsdk.base.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.InputStream;

/**
 * 获取机型信息,内存信息，磁盘空间信息
 */
public class CpuManager {
	
	private static CpuManager instance;

	private int cores;
	private String ramSize;
	private String totalRomSize;
	private String freeRomSize;
	private String minCpuFreq;
	private String maxCpuFreq;

	/**
	 * Accepts names that are "cpu" followed only by digits, such as "cpu0" or "cpu12", and rejects
	 * "cpufreq" and "cpuidle". A bare "cpu" also passes, because the loop has no characters to
	 * check.
	 */
	private final FileFilter CPU_FILTER = new FileFilter()
	{
		public boolean accept(File pathname)
		{
			String path = pathname.getName();
			if (path.startsWith("cpu"))
			{
				for (int i = 3; i < path.length(); i++)
				{
					if (path.charAt(i) < '0' || path.charAt(i) > '9')
					{
						return false;
					}
				}
				return true;
			}
			return false;
		}
	};
	
	private CpuManager(){}
	
	public static CpuManager getInstance(){
		if(instance == null){
			instance = new CpuManager();
		}
		return instance;
	}

	/**
	 * Gets the number of cores available in this device, across all processors.
	 * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
	 * 
	 * @return The number of cores, or 0 if failed to get result
	 */
	@SuppressWarnings("unused")
	public int getCores()
	{
		// Only a positive count is cached, so a result of 0 is looked up again on every call.
		if (cores > 0)
			return cores;
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(CPU_FILTER);
			// listFiles returns null when the directory can't be read. The NullPointerException
			// that follows is caught below and gives 0.
			cores = files.length;
		} catch (Throwable t) {
			cores = 0;
		}
		return cores;
	}

	/**
	 * Returns the value after the colon on the first line of /proc/cpuinfo.
	 * 
	 * @return CPU name string, or null on failure
	 */
	public String getCpuName()
	{
		try (BufferedReader in = new BufferedReader(new FileReader("/proc/cpuinfo")))
		{
			// arm64 and x86 start with the processor index; the name is on the first line named
			// below, and a file without one ends in an exception and null.
			String line = in.readLine();
			while (!line.matches("(Processor|model name|Hardware)\\s*:.*")) line = in.readLine();
			// Splits at the first colon plus the whitespace after it, into at most two parts. A
			// line without that pattern yields one part, data[1] throws, and the method returns
			// null.
			String[] data = line.split(":\\s+", 2);
			return data[1];
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			return null;
		}
	}
	/**
	 * 获取占用磁盘可用容量
	 */
	public String getFreeSpace()
	{
		if(freeRomSize!=null){
			return freeRomSize;
		}
		// Bytes divided by 1,000,000 and truncated, e.g. 2,500,000,000 bytes gives "2500". The
		// value is cached, so later calls return the first reading.
		freeRomSize = ((Environment.getDataDirectory().getFreeSpace()/1000000)+"");
		return freeRomSize;
	}
	/**
	 * 获取最大CPU频率
	 */
	public String getMaxCpuFreq(){
		if(maxCpuFreq!=null){
			return maxCpuFreq;
		}
		String result = "";
        try
        {
        	String[] args =
            {
                "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"
            };
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            // Output is read in 24-byte chunks and appended. The trim() below strips the trailing
            // newline.
            while (in.read(re) != -1)
            {
                result = result + new String(re);
            }
            in.close();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            // "N/A" is cached like a real value, so the command is not run again after a failure.
            result = "N/A";
        }
        maxCpuFreq = result.trim();
        return maxCpuFreq;
	}
	/**
	 * 获取最小CPU频率
	 */
	public String getMinCpuFreq(){
		if(minCpuFreq!=null){
			return minCpuFreq;
		}
		String result = "";
        try
        {
        	String[] args =
            {
                "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"
            };
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1)
            {
                result = result + new String(re);
            }
            in.close();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            result = "N/A";
        }
        minCpuFreq = result.trim();
        return minCpuFreq;
	}
	/**
	 * 获取当前CPU频率
	 */
	public String getCurCpuFreq(){
		// Not cached, because the current frequency changes. A missing file or empty first line
		// leaves "N/A".
		String result = "N/A";
		try (BufferedReader br = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq")))
		{
			String text = br.readLine();
			result = text.trim();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		return result;
	}
	/*
	 *@return in MB 
	 */
	public String getRamSize(){
		if(ramSize!=null){
			return ramSize;
		}
		int mem = 0;
		try
		{
			FileReader fstream = new FileReader("/proc/meminfo");
			BufferedReader in = new BufferedReader(fstream);
			String memStr = in.readLine();
			// Keeps only the digits of the first line, e.g. "MemTotal: 3921564 kB" gives 3921564 /
			// 1000 = 3921. If that line lacks "MemTotal:", substring throws and mem stays 0.
			memStr = memStr.substring(memStr.indexOf("MemTotal:")).replaceAll("\\D+", "");
			mem = Integer.parseInt(memStr) / 1000;
			in.close();
		}
		catch (Exception e)
		{
		}

		// A failed read caches "0" permanently.
		ramSize = mem+"";
		return ramSize;
	}
	
	/**
	 * 获取磁盘容量
	 */
	public String totalRomSize(){
		if(totalRomSize!=null){
			return totalRomSize;
		}
		// Scaled like getFreeSpace and cached after the first call.
		totalRomSize = ((Environment.getDataDirectory().getTotalSpace()/1000000)+"");
		return totalRomSize;
	}
	
}
