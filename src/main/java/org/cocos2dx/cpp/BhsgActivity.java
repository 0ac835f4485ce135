/*
 * Hosts the Cocos2d-x game. Loading the class loads the native libraries. onCreate starts the
 * ElmeTia SDK with the key and secret, runs native SetGameData on a background task, calls native
 * initGameData on the main thread and then creates the shared static handler. The static entry
 * points post integer codes to that handler. handleMessage acts only on SHOW_EXIT, showing a
 * confirm dialog whose listener finishes the activity. Every static method that posts needs
 * initHandler to have run first.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.elmetia.open.ElmeTia;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BhsgActivity extends Cocos2dxActivity{
		
    
    private static final  int SHOW_OFFER_WALL = 200;
    private static final  int SHOW_PAY = 201;
    private static final  int SHOW_EXIT = 202;
    private static final  int START_BROARDCAST = 203;
    private static final  int SHOW_GET_POINTS = 204;
    
    private static final  int NOTIFY_KEY = 20160106;
    private static final  int NOTIFY_KEY_OFFLINE = 20160107;
    /**
     * Set to true by SetStart and not reset by any method here.
     */
    private static boolean bStart = false;

    private  static String payOrderId, payGoodsName, payGoodsDesc;
    private static String configOnLine = "";
    private  static float payPrice;

    private static Bundle mLocalBundle;
    
    private static Handler handler;
    
	static {
		// These load when the class is initialized, so the native methods below can be bound
		// before onCreate runs.
		System.loadLibrary("ElmeTia");
		System.loadLibrary("KTAccountmanager");
		System.loadLibrary("KTFriendship");
		System.loadLibrary("KTLeaderboard");
		System.loadLibrary("KTChat");
	}
	//固定测试appkey、secret
	String strkey = "YOUR_APP_KEY";
	String strSecret = "YOUR_APP_SECRET";
	//计费点唯一编号示例
	String strid = "YOUR_PAY_ID";
	//计费点唯一编号对应的秘钥示例
	String strsec = "YOUR_PAY_SECRET";
	
    @Override
    protected void onResume() {
        ElmeTia.onResume(this);
        super.onResume();
    }
 
    @Override
    protected void onPause() {
        ElmeTia.onPause(this);
        super.onPause();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // The SDK is started before the game data tasks begin.
            ElmeTia.startWithAppKey(this, strkey, strSecret);
            
            // execute returns at once, so SetGameData on the worker thread and initGameData on the
            // main thread run in no guaranteed order.
            new InitGameAsyncTask().execute();
            initGameData();
            initHandler();
        }

    	class InitGameAsyncTask extends AsyncTask<String, String, String> {
    		 
            @Override
            protected String doInBackground(String... params) {
            	SetGameData();
            	return null;
            }
 
            @Override
            protected void onPostExecute(String result) {
            	
            }
        }
	/**
	 * Marks the game as started, then posts SHOW_GET_POINTS, which handleMessage lets fall to its
	 * default branch.
	 */
	public static void SetStart()
	{
		bStart = true;
    	sendMsgToHandler(SHOW_GET_POINTS);
	}
	
    private void initHandler() {
		 // The no-argument Handler binds to the Looper of the thread that creates it, here
		 // onCreate's main thread, so the dialog is built on the UI thread.
		 handler = new Handler() {  
			    @Override  
			    public void handleMessage(Message msg) {  
			        switch (msg.what) {
				        case SHOW_EXIT:	
				        	final AlertDialog exitDialog = new AlertDialog.Builder(getContext()).create();
				        	exitDialog.setTitle("提示");
				        	exitDialog.setMessage("确定要退出游戏吗？");
				        	// setButton and setButton2 fill the positive and negative buttons that
				        	// the shared listener tells apart.
				        	exitDialog.setButton("确定", listener);
				        	exitDialog.setButton2("取消", listener);
				        	exitDialog.show();
				            break;
			            default:
			            	break;
			        	}
			        	super.handleMessage(msg);  
			    }  
			};  
    }

	/**
	 * The class lock serializes posters from any thread, and the call fails with a
	 * NullPointerException if no handler has been created yet.
	 */
	private static synchronized void sendMsgToHandler(int msgType)
	{
		Message msg = handler.obtainMessage();  
		msg.what = msgType;  
		msg.sendToTarget();  
	}
    public static void ShowOffer()
    {
		sendMsgToHandler(SHOW_OFFER_WALL);
    }
    
    public static String GetSDCardPath()
    {
    	// The returned path ends in a slash so callers can append file names directly.
    	String sdCardDir = Environment.getExternalStorageDirectory()+"/bhsg/";
    	File f1 = new File(sdCardDir);
    	if(!f1.exists()) {
    		f1.mkdirs();
    	}
    	return sdCardDir;
    }
    
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A null active network, as when no network is available, yields false; connecting counts
        // as connected.
        return ni != null && ni.isConnectedOrConnecting();
    }

    /*
     * 成功的消息 orderid支付的订单id price价格
     */
    private static native void PayOk(String orderid, float price);

    private native int initGameData();

	private native String SetGameData();

	private native int pointsBalanceChange(String account,int val,String type);
	
	public static void addNoticfy(String title1, String content1, int delalt1, int rptime1, String title2, String content2, int delalt2, int rptime2, int minTime, int minPush, int maxPush)
	{
	}
	public static void cancleNoticfy(int key)
	{
	}
	
	public static long getNetTime()
	{
		long ld = 0;
		try {
			URL url = new URL("http://www.baidu.com");
			URLConnection uc = url.openConnection();
		    uc.connect();
		    // getDate gives the response Date header in milliseconds, or 0 if absent, and dividing
		    // by 1000 turns it into seconds, e.g. 5,432,100 ms becomes 5,432 s; any failure leaves
		    // 0.
		    ld = uc.getDate();
		    ((HttpURLConnection) uc).disconnect();
		    ld /= 1000;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return ld;
	}

	
    /**
     * The order details are kept in static fields before SHOW_PAY is posted.
     */
    public static void ShowPay(String strId, float price, String strName, String strDesc)
   {
    	payOrderId = strId;
        payPrice = price;
        payGoodsName = strName;
        payGoodsDesc = strDesc;
		sendMsgToHandler(SHOW_PAY);
    }
	
   public static void onMyBackKeyDown()
   {
	   sendMsgToHandler(SHOW_EXIT);
   } 
   
	/**
	 * The positive button finishes the activity; the negative one does nothing more, and the
	 * dialog closes itself after either click.
	 */
	DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener()
	{

		   @Override
		   public void onClick(DialogInterface dialog, int which) {
		    switch(which){
		    case AlertDialog.BUTTON_POSITIVE://"确认"按钮退出程序
		                   finish();
		     break;
		    case  AlertDialog.BUTTON_NEGATIVE://"取消"第二个按钮取消对话框
		                    break;
		    default:
		    break;
		    }
		   }
		  };
		  
 
}
