/*
 * Holds one particle emitter's settings as public fields, with no behaviour of its own. Most
 * quantities come as a base value plus a matching ...Variance field, and the vector and colour
 * values use LibGraphics' Vector2f and Color4f.
 */
package com.cyvotec.LibOpenGL;

import com.cyvotec.OpenGLSupport.Texture2D;

// Emitter settings read from a pdd resource by LibGraphics.loadParticleData and copied into a
// ParticleEmitter by LibGraphics.setParticleData.
public class PARTICLEDATA {
	public int emitterType;
	public LibGraphics.Vector2f sourcePositionVariance;
	public float speed;
	public float speedVariance;
	public float particleLifespan;
	public float particleLifespanVariance;
	public float angle;
	public float angleVariance;
	public LibGraphics.Vector2f gravity;
	public float radialAcceleration;
	public float tangentialAcceleration;
	public float radialAccelVariance;
	public float tangentialAccelVariance;
	public LibGraphics.Color4f startColor;
	public LibGraphics.Color4f startColorVariance;
	public LibGraphics.Color4f finishColor;
	public LibGraphics.Color4f finishColorVariance;
	public int maxParticles;
	public float startParticleSize;
	public float startParticleSizeVariance;
	public float finishParticleSize;
	public float finishParticleSizeVariance;
	public float duration;
	public int blendFuncSource;
	public int blendFuncDestination;
	public float maxRadius;
	public float maxRadiusVariance;
	public float radiusSpeed;
	public float minRadius;
	public float rotatePerSecond;
	public float rotatePerSecondVariance;
	public float rotationStart;
	public float rotationStartVariance;
	public float rotationEnd;
	public float rotationEndVariance;
	public boolean bDodge;			// additive blending
	public boolean bOneShot;
	public boolean bAddTexture;		// the pdd embeds an image, uploaded to texture
	/**
	 * A Texture2D owns a GL texture name, and its releaseTexture(gl) deletes that name and sets
	 * _name to 0; dropping this object does not free it.
	 */
	public Texture2D texture;
}
