/*
 * Forwards each GL surface callback to the Huamai interface: init when the surface is created,
 * resize when its size changes, and a render call for every frame drawn.
 */
package com.obvorix.sales_boss;

import android.opengl.GLSurfaceView;

import com.sx.cordova.Huamai;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class PlayRenderer implements GLSurfaceView.Renderer {

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Huamai.getInterface().gLResize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		Huamai.getInterface().gLRender();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Huamai.getInterface().gLInit();
	}

}
