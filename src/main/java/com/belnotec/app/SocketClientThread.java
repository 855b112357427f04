package com.belnotec.app;

import android.util.Log;

import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one message to the router socket num times, on a fresh connection each time, and appends
 * every reply to RouteTest.txt.
 */
public class SocketClientThread extends Thread 
{
    public static int EGG_POWEROFF = 611;
    public static int EGG_MASTERID = 609;
    public static int EGG_FILEDELETE = 606;
    public static int EGG_MASTER = 100;
    public static int EGG_ROUTE = 704;
    public static int EGG_NOTICEMSG = 205;
    public static int EGG_DELNOTICEMSG = 206;
    public static int EGG_SETVOLUMN = 301;
    public static int EGG_SSIDNAME = 610;
    public static int EGG_FILEADD = 605;
    public static int EGG_ACTIVATE = 703;
    private String localMac = "fcd4f2000063";
    private String egg_typeName = "EGG_POWEROFF";
    private int num = 1;
    String ssid,psw;
    int keyType;
	int EggParserType;
	private CallBackMessageListener callBackMessageListener;
	/**
	 * basetype picks the payload in setEggParser. temp_typeName is logged and also steers the
	 * activate payload. callBack must be non-null and is called on this thread, not the UI thread.
	 */
	public SocketClientThread(String temp_typeName,int basetype,CallBackMessageListener callBack,int num_temp)
	{
		EggParserType = basetype;
		egg_typeName = temp_typeName;
		callBackMessageListener = callBack;
		num = num_temp;
	}
	public void setConnectAPInfo(String SSID,String passsWord,int keyTypeTemp)
	{
		ssid = SSID;
		psw = passsWord;
		keyType = keyTypeTemp;
	}
	@Override
	public void run() 
	{
		  try 
		  {
			  // A num of zero or less sends nothing. Any exception ends the whole loop, so later
			  // rounds are skipped and a single error line is written without a round number.
			  for(int i = 1 ; i<=num ;i++)
			  {
			    Socket client = new Socket(System.getProperty("belnotec.egg.host", "172.16.88.2"), Integer.getInteger("belnotec.egg.port", 9400));
				try {
				if(client.isConnected())
				{
				   Log.i("test", "socket: is created " + client.toString());
					OutputStream out = client.getOutputStream();
					InputStream in = client.getInputStream();
					String eggString = setEggParser(EggParserType);
					// Every payload built here is ASCII, so this char count equals the number of
					// bytes written below.
					int len=eggString.length();
					  Log.d("test", "send message length is"+ len);
					  
					  // 0xff 0xff 0x02 header followed by the big-endian message length
					  byte[] buffer = new byte[]{(byte) 0xff,(byte) 0xff,(byte) 0x02, (byte) ((len>>24)&0xff),(byte) ((len>>16)&0xff), (byte)((len>>8)&0xff), (byte)(len&0xff)};
					  
					  
				    // For len 300 the frame starts ff ff 02 00 00 01 2c.
				    out.write(buffer);
				    out.write(eggString.getBytes());
				    out.flush();
					  
					  // Only the first read is kept, at most 128 bytes. A longer reply is cut off
					  // at that point; a connection closed without a reply (-1) gives "".
					  byte[] readBuf= new byte[128];
					  int size = in.read(readBuf);
					  String readContent = new String(readBuf,0,Math.max(size,0));
					  Log.d("test", "read size =" + size +" ,content=" + readContent);
					  addFileName("当前次数:"+i+"============当前时间："+getDateTime()+"============接口名称:"+egg_typeName+"============内容:"+readContent+"\r\n","RouteTest.txt");
					  in.close();
					  out.close();
					  client.close();
					  // The listener gets the reply only after the socket has been closed.
					  callBackMessageListener.sendMessage(readContent);
				}
				else
				{
					  addFileName("当前次数:"+i+"============当前时间："+getDateTime()+"============接口名称:"+egg_typeName+"============内容:"+"连接失败"+"\r\n","RouteTest.txt");
					}
				} finally {
					client.close();
				}
			    }
			}
		catch (Exception e)
		{
			  e.printStackTrace();
	          Log.i("test", "error: " + e.toString());
	          addFileName("============当前时间："+getDateTime()+"============接口名称:"+egg_typeName+"============内容:"+e.toString()+"\r\n","RouteTest.txt");
		}
	    }
	
    /**
     * Types without their own branch, including EGG_ACTIVATE, fall through to the activate
     * payload.
     */
    private String setEggParser(int recveggType)
	{
    	String eggCreateString = "";
    	if(recveggType == EGG_POWEROFF)
		{
			  // These branches use single-quoted keys and put the type name after the timestamp.
			  // The numeric branches use double quotes and a number suffix.
			  eggCreateString = "{'msgid':'"+localMac+"*"+System.currentTimeMillis()+"EGG_POWEROFF',"+"'data':{'poweroff':1}}";
		}
        else if(recveggType == EGG_MASTERID)
		{
			 eggCreateString ="{'msgid':'"+localMac+"*"+System.currentTimeMillis()+"EGG_MASTERID',"+"'data':{'Masterid':1}}";
		}
        else if(recveggType == EGG_FILEDELETE)
        {
            eggCreateString ="{'msgid':'"+localMac+"*"+System.currentTimeMillis()+"EGG_FILEDELETE',"+"'data':{'mid':1}}";
        }
        else if(recveggType == EGG_MASTER)
		{
			// This + concatenates, because the left side is already a String. The digits 100 are
			// appended to the timestamp, not added to it.
			eggCreateString = "{\"msgid\":\"*"+"fcd4f2000063"+System.currentTimeMillis()+100+"\","+"\"isExclusive\":\"true\",\"data\":{\"uid\":10015}}";
		}
        else if(recveggType == EGG_ROUTE)
		{
			eggCreateString = "{\"msgid\":\"*"+"fcd4f2000063"+System.currentTimeMillis()+704+"\","+"\"isExclusive\":\"false\",\"data\":{\"command\":[{\"mids\":[{\"time\":11,\"startdate\":1443196800000,\"fkey\""+":\"bcc50d06-244d-4be0-aaf0-3f50.avi\",\"pc\":1,\"fsize\":597800,\"mid\":6,\"type\":1,\"enddate\":144328320000"
					+ "0,\"ftype\":\"1\",\"orderId\":48,\"url\":\"\"},{\"time\":15,\"startdate\":1443196800000,\"fkey\":"+"\"7a111b6a-d54b-4551-b672-cf3e.jpg\",\"pc\":1,\"fsize\":10013,\"mid\":53,\"type\":1,\"enddate\":144328320000"
					+ "0,\"ftype\":\"0\",\"orderId\":48,\"url\":\"\"}]}]}}";
		}
        else if(recveggType == EGG_NOTICEMSG)
		{
			eggCreateString = "{\"msgid\":\"*"+"fcd4f2000063"+System.currentTimeMillis()+205+"\","+"\"isExclusive\":\"false\",\"data\":{\"id\":75,\"con"+"tent\":\"%E5%AF%B9%E5%88%86%E5%85%AC%E5%8F%B8%E5%A4"
					+ "%A7%E5%A4%A7%E5%9C%B0%E6%96%B9\",\"start\":1441441380000,\"end\":1441459380000}"+"}";
		}
        else if(recveggType == EGG_DELNOTICEMSG)
        {
        	eggCreateString = "{\"msgid\":\"*"+"fcd4f2000063"+System.currentTimeMillis()+206+"\","+"\"isExclusive\":\"true\",\"data\":{\"id\":75}}";
        }
        else if(recveggType == EGG_SETVOLUMN)
        {
        	eggCreateString = "{\"msgid\":\"*"+"fcd4f2000063"+System.currentTimeMillis()+301+"\","+"\"isExclusive\":\"true\",\"data\":{\"volumn\":10}}";
        }
        else if(recveggType == EGG_SSIDNAME)
        {
        	eggCreateString = "{'msgid':'"+localMac+"*"+System.currentTimeMillis()+"EGG_SSIDNAME',"+"'data':{'ssid':BangZoneFree-1234O}} ";
        }
        else if(recveggType == EGG_FILEADD)
        {
        	eggCreateString = "{'msgid':'"+localMac+"*"+System.currentTimeMillis()+"EGG_FILEADD',"+"'data':{'file_key':12}}";
        }
        else
		{
			// isActive is 1 when egg_typeName is empty and 2 otherwise.
			if(egg_typeName.equals(""))
			{
			   eggCreateString = createActivate(1); 
			}
			else
			{
			   eggCreateString = createActivate(2);	
			}
		}
    	return eggCreateString;
	}
    private String createMaster(int type) 
    {
        String eggString = null;
        try {
            String msgid = createMsgIdString(localMac, 700);

            JSONObject json = new JSONObject();
            json.put("uid", 100);

            JSONObject body = new JSONObject();
            body.put("data", json);
            body.put("msgid", msgid);

            eggString = body.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eggString;
    }
    private String createActivate(int cActivate) {
        String eggString = null;
        try {
            String msgid = createMsgIdString(localMac, 703);

            JSONObject json = new JSONObject();
            json.put("isActive", cActivate);

            JSONObject body = new JSONObject();
            body.put("data", json);
            body.put("msgid", msgid);

            eggString = body.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eggString;
    }
    /**
     * Builds "*" + MAC + millis + type. For example, "fcd4f2000063" with 1443320297916 and 703
     * gives "*fcd4f20000631443320297916703".
     */
    private String createMsgIdString(String mac_address, int EGG_MasterID) {
        long timestamp = System.currentTimeMillis();

        return "*" + mac_address + timestamp + EGG_MasterID;
    }
	/**
	 * Appends the text in fileName to the file named dirText under getDownloadPath2, creating the
	 * folder and the file if they are absent.
	 */
	private void addFileName(String fileName,String dirText) {
		FileOutputStream out=null;
			try{
				File filew = new File(BaseApplication.getDownloadPath2);
				if(!filew.exists()){
					filew.mkdirs();
				}
				File file = new File(BaseApplication.getDownloadPath2+"/"+dirText);
				if(!file.exists()){
					file.createNewFile();
				}
				 // true opens the file in append mode, so each round adds a line after those from
				 // earlier runs.
				 out=new FileOutputStream(file,true);
				 
				byte[] fisd=fileName.getBytes();
				out.write(fisd);

			}
			catch(Exception e){
			  LogUtil.getLogger().e(e);
			}
			finally{
				try{
					out.close();
				}
				catch(Exception e){
					LogUtil.getLogger().e(e);
				}
			}
		}
	/**
	 * Gives month and day only, with no year, in the device's default time zone.
	 */
	private String getDateTime()
    {
    	DateFormat df = new SimpleDateFormat("MM/dd HH:mm:ss");
        Date date = new Date();
        return df.format(date);
    }
    public interface CallBackMessageListener
    {
    	void sendMessage(String message);
    }
}
