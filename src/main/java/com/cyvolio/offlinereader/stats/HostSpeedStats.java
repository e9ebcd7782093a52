/*
 * Mutable per-host record of transfer sizes, durations and speeds. SpeedReport reads the host,
 * speed and size fields when it builds its host lists.
 */
package com.cyvolio.offlinereader.stats;

public class HostSpeedStats {
    public String host;
    public String url;
    public long uploadSize=0;
    public long downloadSize=0;
    public long downloadDuration=0;
	public long uploadDuration=0;
	public int downloadSpeed=0;
	public int uploadSpeed=0;
	public String ip;
    public HostSpeedStats(String host) {
        this.host = host;
    }
}
