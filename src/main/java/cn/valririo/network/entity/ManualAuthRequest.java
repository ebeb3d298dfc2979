/*
 * A data holder with public fields and no logic: callers set each field directly, including a
 * nested DeviceInfo and a byte array.
 */
package cn.valririo.network.entity;

import auth.AuthMode;

public class ManualAuthRequest {
    public long ClientVersion;
    public DeviceInfo Device;
    public String DeviceNumber;
    public String LoginUtc;
    public AuthMode Mode;
    public String Password;
    public byte Platform;
    public byte[] SessionKey;
    public String UserAgent;
    public String Username;
}
