// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.entity.scene.menu;

import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;

/** A scene whose menu items are attached after its other children and laid out in a centred column. */
public class MenuScene extends Scene {
	private final ZoomCamera mCamera;
	private final CopyOnWriteArrayList<SpriteMenuItem> mMenuItems = new CopyOnWriteArrayList<SpriteMenuItem>();

	public MenuScene(final ZoomCamera pCamera) {
		this.mCamera = pCamera;
	}

	public void addMenuItem(final SpriteMenuItem pMenuItem) {
		this.mMenuItems.add(pMenuItem);
		this.attachChild(pMenuItem);
		this.registerTouchArea(pMenuItem);
	}

	/** Places the items one under the other, in add order, centred in the camera. */
	public void buildAnimations() {
		float totalHeight = 0;
		for (final SpriteMenuItem item : this.mMenuItems) {
			totalHeight += item.getHeight();
		}
		float y = this.mCamera.getMinY() + (this.mCamera.getHeight() - totalHeight) / 2;
		for (final SpriteMenuItem item : this.mMenuItems) {
			item.setPosition(this.mCamera.getMinX() + (this.mCamera.getWidth() - item.getWidth()) / 2, y);
			y += item.getHeight();
		}
	}
}
