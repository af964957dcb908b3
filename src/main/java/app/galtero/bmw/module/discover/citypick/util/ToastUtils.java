/*
 * Shows short toasts through one shared Toast, so a new message replaces the text of the last one.
 */
package app.galtero.bmw.module.discover.citypick.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils{

	public static Toast toast;

	/**
	 * 显示Toast
     */
	public static void show(Context ctx,String content){

		// The first caller's Context is the one the shared Toast keeps for all later calls.
		if(toast==null){
			toast=Toast.makeText (ctx, content, Toast.LENGTH_SHORT);
		}else{
			toast.setText(content);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show ();

	}

}
