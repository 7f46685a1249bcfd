/*
 * Android helper bundling a shared wait dialog, toasts, HTML spans, connectivity and GPS checks,
 * URL escaping and zip writing. The dialog and its text live in static fields, so any Utils
 * instance can replace or dismiss a dialog that another instance showed. Building a Utils while a
 * dialog is visible re-shows it on the new context and carries its cancel listeners over. Dialog
 * and toast work is posted through handler_, so those calls return before anything appears on
 * screen.
 */
package br.com.elnevio.framework.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import br.com.elnevio.framework.FrameworkApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Utils {
	/**
	 * Aliases of the android.util.Log priorities, meant as the type argument of log().
	 */
	public static final int DEBUG = Log.DEBUG;
	public static final int INFO = Log.INFO;
	public static final int ERROR = Log.ERROR;
	public static final int VERBOSE = Log.VERBOSE;
	public static final int WARNING = Log.WARN;

	public static String usuario;
	
	protected Context context;

	protected static MyProgressDialog _dialog = null;
	protected static String _text = null;

	public static Utils getUtils() 
	{	
		return new Utils(FrameworkApp.getInstance());
	}
	
	/**
	 * Drops every message unless FrameworkApp reports a debug build; otherwise prints it under the
	 * fixed tag "MTM-FW".
	 */
	public static void log(int type, String msg)
	{
		if(!FrameworkApp.isDebugVersion())
			return;

		Log.println(type, "MTM-FW", msg);
	}

	public Utils(Context context) 
	{
		super();

		this.context = context;
		
		// Field initializers for listeners and handler_ run after super() and before this body, so
		// handler_ is ready here. A visible dialog is rebuilt on this context with the same text,
		// keeping the old dialog's cancel listeners.
		try{
			if(_dialog != null && _dialog.isShowing()){
				listeners = _dialog.listeners;
				showDialog(_text);
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private HashSet<OnDialogCanceledListener> listeners;

	// An instance built on a thread without a Looper (e.g. a background task) posts to the main
	// thread instead of failing.
	private Handler handler_ = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
	
	/**
	 * Same as the two-argument overload, with an empty title.
	 */
	public void showDialog(String text, OnDialogCanceledListener... _listeners)
	{
		showDialog(text, "", _listeners);
	}
	
	
	// Exibe Dialog de espera
	public void showDialog(final String text, final String title, final OnDialogCanceledListener... _listeners)
	{
		handler_.post(new Runnable() 
		{
			public void run() 
			{
				// _text is saved so that a later constructor can re-show the dialog with the same
				// message.
				_text = text;
				
				try{
					// Only one wait dialog exists at a time; the previous one is dismissed before
					// the new one replaces it.
					if(_dialog!=null)
						_dialog.dismiss();
					
					_dialog = new MyProgressDialog(context);
					// Listeners carried over by the constructor are added before this call's own
					// listeners. The field is then cleared so later showDialog calls on this
					// instance do not add them again.
					_dialog.addOnDialogCanceledListeners(listeners);
					_dialog.addOnDialogCanceledListeners(Arrays.asList(_listeners));
					listeners = null;
					_dialog.setTitle(title);
					_dialog.setMessage(_text);
					_dialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	// Remove o Dialog de espera, caso tenha sido exibido um anteriormente
	public void removeDialog()
	{		
		handler_.post(new Runnable() 
		{
			public void run() 
			{
				try{
					// _dialog is dismissed but kept, so isShowing() becomes false and a later
					// constructor does not re-show it.
					if(_dialog!=null)
						_dialog.dismiss();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});		
	}

	public Spanned toBold(Object text)
	{
	    // The argument goes through String.format, so any object works: toBold(5) builds
	    // "<b>5</b>". Markup already inside the text is parsed as well.
	    return Html.fromHtml(String.format("<b>%1$s</b>", text));
	}
	
	public Spanned toColor(String color, Object text)
	{
	    // color is a hex value without the '#': toColor("FF0000", "x") builds <font
	    // color="#FF0000">x</font>.
	    return Html.fromHtml(String.format("<font color=\"#%1$s\">%2$s</font>", color, text));
	}
	
	public void showToast(String text, boolean isShort)
	{
		showToast(text, isShort, Gravity.CENTER_HORIZONTAL);
	}
	
	public void showToast(final String text, final boolean isShort, final int gravity)
	{
		handler_.post(new Runnable() 
		{
			public void run() 
			{
				// isShort false selects LENGTH_LONG; true selects LENGTH_SHORT.
				Toast toast = Toast.makeText(context, text, (!isShort) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				toast.setGravity(gravity, 0, 0);
				toast.show();
			}
		});
	}
	
	public boolean hasInternetConnection()
	{
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		boolean mobile = false;
		// Each lookup has its own try, so an exception while reading one network type (for example
		// a null NetworkInfo) only makes that type count as disconnected.
		try{
			mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
		}catch(Exception e){}
		
		boolean wifi = false;
		try{
			wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
		}catch(Exception e){}
		
		return (mobile || wifi);
	}
	
	public boolean hasMobileConectivity()
	{
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		boolean connect = false;
		try{
			connect = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
		}catch(Exception e){}
		
		return connect;
	}
	
	public boolean hasWiFiConectivity()
	{
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		boolean connect = false;
		try{
			connect = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
		}catch(Exception e){}
		
		return connect;
	}
	
	public boolean has3GConectivity() 
	{
		try{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Only these four network types count as 3G. Any other type, or an exception, gives
			// false.
			switch (tm.getNetworkType()) {
				case 0x0008: //TelephonyManager.NETWORK_TYPE_HSDPA
				case 0x0009: //TelephonyManager.NETWORK_TYPE_HSUPA
				case 0x000a: //TelephonyManager.NETWORK_TYPE_HSPA
				case 0x0003: //TelephonyManager.NETWORK_TYPE_UMTS
					return true;
				}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean isGPSActive()
	{
		final LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );

		// Reports whether the GPS provider is enabled in settings, not whether a position fix
		// exists.
		return manager.isProviderEnabled( android.location.LocationManager.GPS_PROVIDER );
	}

	
	/**
	 * Indeterminate wait dialog that the back key can cancel but a touch outside cannot. Cancel
	 * listeners are kept in a set, so adding the same listener twice registers it once.
	 */
	class MyProgressDialog extends ProgressDialog
	{
		protected HashSet<OnDialogCanceledListener> listeners;

		public MyProgressDialog(Context context) {
			super(context);
			
			setIndeterminate(true);
			setCancelable(true);
			setCanceledOnTouchOutside(false);
		}
		
		public HashSet<OnDialogCanceledListener> getListeners()
		{
			// The set is created lazily, so a dialog with no listeners never allocates one.
			if (listeners==null)
				listeners = new HashSet<OnDialogCanceledListener>();
			
			return listeners;
		}
		
		public void onBackPressed()
		{
			// Listeners fire only from this back-key path; dismissals made through removeDialog or
			// showDialog do not notify them.
			cancel();
			triggerListeners();
			
			super.onBackPressed();
		}
		
		private void triggerListeners()
		{
			if (listeners==null)
				return;

			for (OnDialogCanceledListener l : listeners)
			{
				l.onDialogCanceled();
			}
		}
		
		
		public boolean addOnDialogCanceledListener(OnDialogCanceledListener l)
		{
			return getListeners().add(l);
		}
		
		public boolean addOnDialogCanceledListeners(Collection<OnDialogCanceledListener> ls)
		{
			// A null collection adds nothing and returns false. Otherwise the result is true only
			// if the set gained a listener.
			if (ls==null)
				return false;
			
			return getListeners().addAll(ls);
		}
		
		public boolean removeOnDialogCanceledListener(OnDialogCanceledListener l)
		{	
			return getListeners().remove(l);
		}
	}
	
	/**
	 * Get a URL encoded String
	 *
	 * @param   unEncodedString  The String to encode
	 */
    public String encodeURL(String unEncodedString)
    {
        StringBuilder encodedStringBuffer = new StringBuilder();

        char[] unencodedChars = unEncodedString.toCharArray();

        for (char c : unencodedChars)
        {
            // Each unsafe char becomes '%' plus two hex digits of its code: a space (32) gives
            // 32/16 = 2 and 32%16 = 0, so it becomes "%20".
            if (isUnsafe(c))
            {
                encodedStringBuffer.append('%');

                encodedStringBuffer.append(toHex(c / 16));

                encodedStringBuffer.append(toHex(c % 16));
            } else
            {
                encodedStringBuffer.append(c);
            }
        }

        return encodedStringBuffer.toString();
    }

    private boolean isUnsafe(char c)
    {
        if(c > 128 || c < 0)
        {
            return true;
        }

        String espUnsafe = " %$+,:;?@<>#%";

        return espUnsafe.indexOf(c) >=0;
    }

    private char toHex(int index)
    {
        // Digits 0 to 9 map to '0' to '9', and 10 to 15 map to 'A' to 'F'; for example, 11 gives
        // 'B'.
        return (char) (index < 10 ? index + '0' : index + 'A' - 10);
    }
    
    /**
     * Reads each name from the app's private file storage and writes it into a zip at the given
     * path. Returns true only if every file is copied and the archive is closed; any exception
     * gives false.
     */
    public boolean zipContent(String[] files, String zipFile)
    {
    	try{
    		   BufferedInputStream origin = null;
    		   FileOutputStream dest = new FileOutputStream(zipFile);
    		   ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
    		   byte data[] = new byte[2048];
    		   
    		   for(int i = 0; i < files.length; i++) {
    		      FileInputStream fi = context.openFileInput(files[i]);
    		      origin = new BufferedInputStream(fi, 2048);
    
    		      // The entry is named after the part following the last '/', so the archive is
    		      // flat.
    		      ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
		          out.putNextEntry(entry);
		          int count;
		          // Copies in 2048-byte chunks until read() returns -1 at end of file.
		          while((count = origin.read(data, 0, 2048)) != -1) { 
		             out.write(data, 0, count);
		          }
		          origin.close();
    		      
    		   }
    
    		   // Closing finishes the archive and closes the underlying file; without this the zip
    		   // would be incomplete.
    		   out.close();
    		   
    		   return true;
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    	
    	return false;
    }
}
