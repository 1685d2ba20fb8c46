/*
 * Base for store billing helpers: subclasses perform purchases, and this class answers "billing:"
 * commands from shared state. Subclasses fill purchased, consumed, justpurchased and the status
 * flags; order reads them into iAnswer and sAnswer for the caller to copy.
 */
package ixbevik.android;

import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.utils.Array;

import java.util.HashSet;

public abstract class MaPaymentsOld  {
		
	public int iAnswer=0;
	public String sAnswer="";
	
	/**
	 * Read-and-clear: reported once through billing:wasUpdated, then reset.
	 */
	public boolean wasUpdated=false;
	public boolean inventoryLoaded=false;
	public boolean storeWorks=true;
	
	public Context app=null;
	public String lastResult = "";
	public HashSet<String> purchased=new HashSet<String>();

	/**
	 * Both queues are drained one item per command; pop takes the newest entry first.
	 */
	public Array<String> consumed = new Array<String>();
	public Array<String> justpurchased=new Array<String>();

	public HashSet<String> managed=new HashSet<String>();
	
	public abstract void purchase(String name);
	
	public abstract void destroy();
	public abstract boolean onActivityResult(int requestCode, int resultCode,
			Intent data);
	
	public MaPaymentsOld(Context app){
		this.app=app;
	}
	
	public void resume(){}		

	public void order(String ord){
		if(ord.startsWith("billing:wasUpdated")){
			iAnswer=0;
			if(wasUpdated) iAnswer=1;
			wasUpdated=false;
		}else
		if(ord.startsWith("billing:inventoryLoaded")){
			iAnswer=0;
			if(inventoryLoaded) iAnswer=1;
		}else
		if(ord.startsWith("billing:consume")){
			sAnswer="";	
			iAnswer=0;
			if(consumed.size>0){
				sAnswer=consumed.pop();	
				iAnswer=1;
			}	
		}else // if was just purchased!
		if(ord.startsWith("billing:purchased")){
			sAnswer="";	
			iAnswer=0;
			if(justpurchased.size>0){
				sAnswer=justpurchased.pop();	
				iAnswer=1;
			}
		}else
		if(ord.startsWith("billing:has:")){
			iAnswer=0;
			String[] parts = ord.split("\\:");
			// Expects "billing:has:sku" and answers 1 only if the sku is in purchased.
			if(purchased.contains(parts[2])) iAnswer=1;	
		}else
		if(ord.startsWith("billing:store")){
			iAnswer=0;
			if(storeWorks) iAnswer=1;
		}else
		if(ord.startsWith("billing:purchase:")){
			// lastResult is cleared before the subclass's purchase runs for the sku in the third
			// field.
			lastResult="";
			String[] parts = ord.split("\\:");
			purchase(parts[2]);
		}
	}
}
