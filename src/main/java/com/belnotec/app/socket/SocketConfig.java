/*
 * Connection settings shared by the socket classes; the host and port come from the system
 * properties belnotec.socket.host and belnotec.socket.port when these are set.
 */
package com.belnotec.app.socket;

public class SocketConfig {

    public static final String BC = "BC";
    
    public static String SOCKET_SERVER = System.getProperty("belnotec.socket.host", "192.168.43.1");  // 服务器地址（系统属性可改）
    
    public static int SOCKET_PORT = Integer.getInteger("belnotec.socket.port", 9400);		// 服务器端口
    
    public static String WRIETEFLAG = "_!@#$%^&*_";   //请求参数标志
    
    /**
     * TCPClient writes these bytes after every message body as a trailer.
     */
    public static byte[] WRIETEFLAGBYTES = WRIETEFLAG.getBytes();   //请求参数标志
    
    public final static int SOCKET_TIMOUT = 60 * 1000;  // 接受超时

    public final static int SOCKET_READ_TIMOUT = 15 * 1000;  // 接受超时
    
    public final static int SOCKET_SLEEP_SECOND = 3;    //SOCKET错误，睡眠时间

    public static final int SOCKET_HEART_SECOND = 3;
}
