// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): what modifiers, the physics connector and parents need of an entity.
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;

public interface IEntity extends IUpdateHandler {
	public float getX();

	public float getY();

	public void setPosition(final float pX, final float pY);

	public float getRotation();

	public void setRotation(final float pRotation);

	public void setScale(final float pScale);

	public void setScale(final float pScaleX, final float pScaleY);

	public void setAlpha(final float pAlpha);

	public Object getUserData();

	public void setUserData(final Object pUserData);

	public IEntity getParent();

	public void setParent(final IEntity pEntity);

	public boolean detachChild(final IEntity pEntity);

	public float[] convertLocalToSceneCoordinates(final float pX, final float pY);

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY);
}
