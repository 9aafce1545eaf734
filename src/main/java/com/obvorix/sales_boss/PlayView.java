/*
 * A GLSurfaceView with an OpenGL ES 2.0 context that hands all drawing to PlayRenderer; when its
 * surface is destroyed, the base class handles teardown first and then the Huamai GL state is
 * released.
 */
package com.obvorix.sales_boss;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.sx.cordova.Huamai;

public class PlayView extends GLSurfaceView{
	
	private PlayRenderer mPlayRenderer;
	
	public PlayView(Context context, AttributeSet attrs) {
		super(context);
		
        setEGLContextClientVersion(2);

		mPlayRenderer = new PlayRenderer();
        
        setRenderer(mPlayRenderer);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		
		Huamai.getInterface().gLUninit();
	}
}
