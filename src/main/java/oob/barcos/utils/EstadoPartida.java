/*
 * Keeps a list of items, each a type with its sprite. disableItem disables the first still-enabled
 * item of a given type and tints that item's sprite black.
 */
package oob.barcos.utils;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;

public class EstadoPartida {

	private ArrayList<BarcoState> items;
	
	public EstadoPartida() {
		items = new ArrayList<EstadoPartida.BarcoState>();
	}
	
	public void addItem(int type, Sprite view)
	{
		BarcoState nuevoBarco = new BarcoState(type,view);
		items.add(nuevoBarco);
	}
	
	/**
	 * Returns false once every item of the type is disabled, or when no item of that type exists.
	 * Example: with two items of type 3, two calls disable both and a third call returns false.
	 */
	public boolean disableItem(int type)
	{
		for(BarcoState i : items)
		{
			if(i.getType() == type && !i.getDisabled())
			{
				i.disable();
				return true;
			}
		}
		return false;
	}
	
	
	private class BarcoState
	{
		private int type;
		private Sprite view;
		private boolean disabled;
		
		BarcoState(int type, Sprite view)
		{
			this.type = type;
			this.view = view;
			disabled = false;
		}
		
		public int getType()
		{
			return type;
		}
		
		public boolean getDisabled()
		{
			return disabled;
		}
		
		public void disable()
		{
			// Color (0, 0, 0) tints the sprite black.
			view.setColor(0, 0, 0);
			disabled = true;
		}
	}
}
