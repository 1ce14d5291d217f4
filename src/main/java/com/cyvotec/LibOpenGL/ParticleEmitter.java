/*
 * Simulates a 2D particle effect and draws it with OpenGL ES 1.1 client-side arrays. setupArrays
 * must run first, with a current GL context, to allocate the particle pool, the per-particle
 * vertex, texture-coordinate and color arrays, and a fixed index buffer. The emitter's source,
 * gravity and color fields must also be assigned before emission, because initParticle reads them.
 * Each frame, an update overload emits new particles from the elapsed time, moves live particles
 * either under radial, tangential and gravity acceleration or along a shrinking orbit, and writes
 * each quad through setVertices. Live particles stay packed at the front of the pool, and
 * renderParticles copies the arrays into direct buffers and draws particleIndex quads.
 */
package com.cyvotec.LibOpenGL;

import android.opengl.GLES11;
import android.util.Log;

import com.cyvotec.OpenGLSupport.Texture2D;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class ParticleEmitter {
	/**
	 * An emitterType equal to kParticleTypeRadial selects the orbiting motion in update; any other
	 * value, including kParticleTypeGravity, takes the acceleration path.
	 */
	static public final byte kParticleTypeGravity = 0;
	static public final byte kParticleTypeRadial  = 1;
	
	static public final float MAXIMUM_UPDATE_RATE  = 10.0f;
  
	/**
	 * When true, renderParticles uses GL_ONE as the destination blend factor, so overlapping
	 * particles add up; otherwise it uses ordinary alpha blending.
	 */
	public boolean blendAdditive;
	/**
	 * When true, a single update fills every free slot at once and then clears bAdd, instead of
	 * emitting at emissionRate.
	 */
	public boolean bOneShot;
	public boolean bWork;
	
	/**
	 * Number of live particles; they occupy particles[0] to particles[particleCount-1], and
	 * addParticle initializes the slot at this index.
	 */
	public int particleCount;
	/**
	 * Seconds accumulated toward emission; each emitted particle subtracts 1/emissionRate.
	 */
	public float emitCounter;
	/**
	 * Seconds the emitter has been emitting, compared against duration in update.
	 */
	public float elapsedTime;
	public int emitterType;
    
    /**
     * Emission point. The five-argument update overwrites it each call, and radial particles orbit
     * it. It, sourcePositionVariance, gravity and the color fields must be non-null before
     * initParticle or update runs, since both dereference them.
     */
    public LibGraphics.Vector2f sourcePosition;
    public LibGraphics.Vector2f sourcePositionVariance;
    public LibGraphics.Vector2f tempSourcePosition;
    LibGraphics.Vector2f gravity;
	public float speed;
	public float speedVariance;
	public float particleLifespan;
	public float particleLifespanVariance;
	public float angle;
	public float angleVariance;
    
    public float radialAcceleration;
    public float tangentialAcceleration;
    public float radialAccelVariance;
    public float tangentialAccelVariance;
	LibGraphics.Color4f startColor;
	LibGraphics.Color4f startColorVariance;
	LibGraphics.Color4f finishColor;
	LibGraphics.Color4f finishColorVariance;
    
    public int maxParticles;
    public float startParticleSize;
    public float startParticleSizeVariance;
    public float finishParticleSize;
    public float finishParticleSizeVariance;
    /**
     * Emission time limit in seconds; -1 disables the limit.
     */
    public float duration;
    public float maxRadius;
    public float maxRadiusVariance;
    public float minRadius;
    public float radiusSpeed;
    
    public int blendFuncSource;
    public int blendFuncDestination;
	
	public float  nTic;
	public Texture2D texture;
	
	/**
	 * Emission runs only while this is true. setupArrays sets it and stopParticleEmitter clears
	 * it, but live particles keep updating either way.
	 */
	public boolean active;
	/**
	 * The emission loops in update run only while this is true; initParticle sets it, and one-shot
	 * mode clears it after filling the pool.
	 */
	public boolean bAdd;
	public boolean useTexture;
	/**
	 * Particles per second; update turns it into seconds per particle.
	 */
	public float emissionRate;
	public float rotatePerSecond;
    public float rotatePerSecondVariance;
	public float rotationStart;
    public float rotationStartVariance;
    public float rotationEnd;
    public float rotationEndVariance;
	
	/**
	 * Direct buffers that renderParticles refills from vertices, texCoords and colors before each
	 * draw.
	 */
	private FloatBuffer mVertices;
	private FloatBuffer mCoordinates;
	private FloatBuffer mColors;

	public int verticesID;
	public int coordinatesID;
	public int colorsID;
	
	public static class TexturedColoredVertex { 
		LibGraphics.Vector2f vertex = new LibGraphics.Vector2f(); 
		LibGraphics.Vector2f texture = new LibGraphics.Vector2f(); 
	}; 
	
	public static class ParticleQuad
	{ 
	    TexturedColoredVertex   bl; 
	    TexturedColoredVertex   br; 
	    TexturedColoredVertex   tl; 
	    TexturedColoredVertex   tr; 
	}; 
	
	/**
	 * Only records the capacity; setupArrays must run before addParticle, update or
	 * renderParticles.
	 */
	public ParticleEmitter(int inMaxParticles) {
		maxParticles = inMaxParticles;
	}
	
	public void release()
	{
	}

    /**
     * Sizes every per-particle array from maxParticles: 8 vertex floats (four corners, x and y), 8
     * texture floats, 16 color floats (four corners, RGBA) and 6 indices per particle. The direct
     * buffers get 48, 32 and 64 bytes per particle, so each holds at least what its float array
     * puts into it. Because it resets active, particleCount and elapsedTime, calling it again
     * restarts the emitter empty.
     */
    public void setupArrays()
    {
    	int i;
    	
    	// The pool is reallocated when absent or when maxParticles is not below its length;
    	// reallocation replaces every Particle object.
    	if (particles == null || maxParticles >= particles.length) {
	    	particles = new Particle[maxParticles];
	    	for (i = 0; i < maxParticles; i++) {
	    		particles[i] = new Particle();
	    	}
    	}

    	ByteBuffer vfb = ByteBuffer.allocateDirect(48 * maxParticles);
    	// Native byte order is needed so OpenGL reads the floats with the platform's layout.
    	vfb.order(ByteOrder.nativeOrder());
    	mVertices = vfb.asFloatBuffer();
    	
    	ByteBuffer tfb = ByteBuffer.allocateDirect(32 * maxParticles);
    	tfb.order(ByteOrder.nativeOrder());
    	mCoordinates = tfb.asFloatBuffer();
    	
    	ByteBuffer cfb = ByteBuffer.allocateDirect(64 * maxParticles);
    	cfb.order(ByteOrder.nativeOrder());
    	mColors = cfb.asFloatBuffer();
    	
        Log.d("TEST", " maxParticles ================ " + maxParticles);
        
    	vertices = new float[8 * maxParticles];
    	texCoords = new float[8 * maxParticles];
    	colors = new float[16 * maxParticles];
    	
        indices = new short[6 * maxParticles];

        // Two triangles per particle quad
    	for( i=0; i < maxParticles; i++) {
            // Quad i uses vertices 4i to 4i+3. Corners 0 and 1 share the first y offset, and 2 and
            // 3 share the second. The two triangles are (0,1,2) and (1,2,3). For i = 2, j = 8 and
            // indices[12..17] become 8,9,10,9,10,11.
            final int j = i * 4;
            
            indices[i*6+0] = (short) (j+0);
            indices[i*6+1] = (short) (j+1);
            indices[i*6+2] = (short) (j+2);
            indices[i*6+5] = (short) (j+3);
            indices[i*6+4] = (short) (j+2);
            indices[i*6+3] = (short) (j+1);        		
    	}

        // The index buffer holds unsigned shorts in native order, so quads past vertex 255 can be
        // addressed. The position is rewound so that glDrawElements reads from index 0.
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2);
        indexBuffer.order(ByteOrder.nativeOrder());
        indexBuffer.asShortBuffer().put(indices);
        indexBuffer.position(0);        
        
    	int[] buffer = new int[1];

    	// generate vbo
    	GLES11.glGenBuffers(1, buffer, 0);
    	verticesID = buffer[0];
    	
    	buffer = new int[1];
    	GLES11.glGenBuffers(1, buffer, 0);
    	coordinatesID = buffer[0];

    	buffer = new int[1];
    	GLES11.glGenBuffers(1, buffer, 0);
    	colorsID = buffer[0];
    	
    	active = true;
    	particleCount = 0;
    	elapsedTime = 0;
    }
    
    /**
     * Initializes the slot at particleCount and then counts it. Returns false without change when
     * the pool is full; the loops in update stop at that bound anyway.
     */
    public boolean addParticle( ) 
    {
    	if(particleCount == maxParticles)
    		return false;
    	
    	initParticle(particleCount);
    	++particleCount;
    	
    	return true;
    }
    
    /**
     * Overwrites the pooled Particle at idx. Each property is its base field plus its variance
     * field times a fresh LibMath.RANDOM_MINUS_1_TO_1 value. Color, size and radius deltas are
     * fixed steps applied once per update call regardless of aDelta, while rotation and orbit
     * angle advance by aDelta.
     */
    public void initParticle(int idx) 
    {
    	Particle particle = particles[idx];
    	    	
    	// Position is jittered around the source, but startPos keeps the unjittered source, so the
    	// gravity path measures radial direction from the emitter point.
    	particle.position.x = this.sourcePosition.x + this.sourcePositionVariance.x * LibMath.RANDOM_MINUS_1_TO_1();
    	particle.position.y = this.sourcePosition.y + this.sourcePositionVariance.y * LibMath.RANDOM_MINUS_1_TO_1();
    	particle.startPos.x = this.sourcePosition.x;
    	particle.startPos.y = this.sourcePosition.y;

    	// The degree angle becomes radians, and direction is the unit vector at that angle times a
    	// randomized speed; angle 90 with speed 10 gives roughly (0, 10).
    	float newAngle = (float) Math.toRadians( this.angle + this.angleVariance * LibMath.RANDOM_MINUS_1_TO_1() );
    	LibGraphics.Vector2f vector = LibMath.Vector2fMake((float)Math.cos(newAngle), (float)Math.sin(newAngle));
    	float vectorSpeed = this.speed + this.speedVariance * LibMath.RANDOM_MINUS_1_TO_1();
    	particle.direction = LibMath.Vector2fMultiply(vector, vectorSpeed);

    	particle.radius = this.maxRadius + this.maxRadiusVariance * LibMath.RANDOM_MINUS_1_TO_1();
    	// Uses the base maxRadius and particleLifespan rather than the randomized radius;
    	// maxRadius 100 with lifespan 2 gives 5 per update.
    	particle.radiusDelta = (float) (this.maxRadius / this.particleLifespan* 0.1);
    	// A separate random draw from newAngle above, so a radial particle's orbit angle is
    	// independent of its direction.
    	particle.angle = (float) Math.toRadians(this.angle + this.angleVariance * LibMath.RANDOM_MINUS_1_TO_1());
    	// After this conversion, degreesPerSecond holds radians per second.
    	particle.degreesPerSecond = (float) Math.toRadians(this.rotatePerSecond + this.rotatePerSecondVariance * LibMath.RANDOM_MINUS_1_TO_1());

    	particle.radialAcceleration = this.radialAcceleration;
    	particle.tangentialAcceleration = this.tangentialAcceleration;

    	// Clamped at 0 so a large negative variance cannot give a negative lifespan. A lifespan of
    	// 0 makes the deltas below infinite in float arithmetic, but for non-negative aDelta such
    	// a particle is removed on its first update before they are applied.
    	particle.timeToLive = Math.max(0, this.particleLifespan + this.particleLifespanVariance * LibMath.RANDOM_MINUS_1_TO_1());

    	float particleStartSize = this.startParticleSize + this.startParticleSizeVariance * LibMath.RANDOM_MINUS_1_TO_1();
    	float particleFinishSize = this.finishParticleSize + this.finishParticleSizeVariance * LibMath.RANDOM_MINUS_1_TO_1();
    	// The delta uses the unclamped start size; start 4, finish 0 and lifespan 2 give -0.2 per
    	// update, and update clamps the size at 0.
    	particle.particleSizeDelta = (float) ((particleFinishSize - particleStartSize) / particle.timeToLive * 0.1);
    	particle.particleSize = Math.max(0, particleStartSize);

    	LibGraphics.Color4f start = LibMath.Color4fMake(0, 0, 0, 0);
		start.red = this.startColor.red + this.startColorVariance.red * LibMath.RANDOM_MINUS_1_TO_1();
		start.green = this.startColor.green + this.startColorVariance.green * LibMath.RANDOM_MINUS_1_TO_1();
		start.blue = this.startColor.blue + this.startColorVariance.blue * LibMath.RANDOM_MINUS_1_TO_1();
		start.alpha = this.startColor.alpha + this.startColorVariance.alpha * LibMath.RANDOM_MINUS_1_TO_1();
    	LibGraphics.Color4f end = LibMath.Color4fMake(0, 0, 0, 0);
		end.red = this.finishColor.red + this.finishColorVariance.red * LibMath.RANDOM_MINUS_1_TO_1();
		end.green = this.finishColor.green + this.finishColorVariance.green * LibMath.RANDOM_MINUS_1_TO_1();
		end.blue = this.finishColor.blue + this.finishColorVariance.blue * LibMath.RANDOM_MINUS_1_TO_1();
		end.alpha = this.finishColor.alpha + this.finishColorVariance.alpha * LibMath.RANDOM_MINUS_1_TO_1();
				
		// The particle takes the new start object as its color, while deltaColor is written in
		// place on its existing object. Alpha going from 1 to 0 over lifespan 2 gives -0.05 per
		// update.
		particle.color = start;
	    particle.deltaColor.red = (float)((end.red - start.red) / particle.timeToLive * 0.1);
		particle.deltaColor.green = (float)((end.green - start.green) / particle.timeToLive * 0.1);
		particle.deltaColor.blue = (float)((end.blue - start.blue) / particle.timeToLive * 0.1);
		particle.deltaColor.alpha = (float)((end.alpha - start.alpha) / particle.timeToLive * 0.1);

    	float startA = this.rotationStart + this.rotationStartVariance * LibMath.RANDOM_MINUS_1_TO_1();
    	float endA = this.rotationEnd + this.rotationEndVariance * LibMath.RANDOM_MINUS_1_TO_1();
    	particle.rotation = startA; 
    	// Rotation is in degrees, and update multiplies rotationDelta by aDelta. Start 0, end 90
    	// and lifespan 2 give 90/2*25 = 1125 degrees per second.
    	particle.rotationDelta = (endA - startA) / particle.timeToLive * 25.0f;
		
		// Re-enables the emission loops in update.
		bAdd = true;
    }

    /**
     * Advances the emitter by aDelta seconds. It first emits, only while active with a positive
     * emissionRate. It then steps each live particle and rewrites its quad.
     */
    public void update(float aDelta) 
    {
    	if(this.active && this.emissionRate > 0) 
    	{
    		// rate is seconds per particle. With emissionRate 50 (rate 0.02) and emitCounter at
    		// 0.05, the non-one-shot loop emits two particles and leaves 0.01, because its test is
    		// strictly greater.
    		float rate = 1.0f/this.emissionRate;

    		this.emitCounter += aDelta;

    		if ( this.bOneShot ) {
		        // One-shot mode fills every free slot in this call and then clears bAdd, so later
		        // calls emit nothing until bAdd is set again.
		        while( this.particleCount < this.maxParticles && bAdd) {
		        	this.addParticle();
		        	this.emitCounter -= rate;
		        }
		        
		        bAdd = false;
    		}
    		else {
		        while( this.particleCount < this.maxParticles && this.emitCounter > rate && bAdd ) {
		        	this.addParticle();
		        	this.emitCounter -= rate;
		        }
    		}

    		this.elapsedTime += aDelta;
    		// Once elapsedTime passes a duration other than -1, emission stops and the counters
    		// reset.
    		if (duration != -1.0f && duration < this.elapsedTime) {
    			this.stopParticleEmitter();
    		}
	    }

    	// particleIndex advances only past live particles, while particleCount drops for each dead
    	// one. The loop therefore ends with particleIndex equal to particleCount, which
    	// renderParticles uses as the quad count.
    	this.particleIndex = 0;
    	
        while(particleIndex < particleCount) 
        {
	        Particle p = particles[particleIndex];

	        // Decrease the life span
	        p.timeToLive -= aDelta;
	        
	        if(p.timeToLive > 0) 
	        {
	        	// If a gravity particle...
	        	if( emitterType != ParticleEmitter.kParticleTypeRadial) 
	        	{
	                tmp.x = 0; tmp.y = 0;
	                radial.x = 0; radial.y = 0;
	                tangential.x = 0; tangential.y = 0;

	                // Working relative to startPos makes radial the unit vector from the emission
	                // point to the particle. At the emission point itself it stays zero, which
	                // avoids dividing by zero.
	                diff.x = p.startPos.x;
	                diff.y = p.startPos.y;

	                p.position.x = p.position.x - diff.x;
	                p.position.y = p.position.y - diff.y;

	                if (p.position.x != 0 || p.position.y != 0)
	                {
	                    // An offset of (3,4) gives temp 0.2 and radial (0.6, 0.8).
	                    temp =  1.0f / (float)Math.sqrt((double)(p.position.x * p.position.x + p.position.y * p.position.y));
	                    radial.x = p.position.x * temp;
	                    radial.y = p.position.y * temp;
	                }

	                tangential.x = radial.x;
	                tangential.y = radial.y;
	                
	                radial.x = radial.x * p.radialAcceleration;
	                radial.y = radial.y * p.radialAcceleration;
	                // Rotates the unit radial by 90 degrees, (x,y) to (-y,x), so (0.6, 0.8)
	                // becomes (-0.8, 0.6) before scaling by the tangential acceleration.
	                newy = tangential.x;
	                tangential.x = -tangential.y;
	                tangential.y = newy;
	                tangential.x = tangential.x * p.tangentialAcceleration;
	                tangential.y = tangential.y * p.tangentialAcceleration;
	                tmp.x = radial.x + tangential.x + gravity.x;
	                tmp.y = radial.y + tangential.y + gravity.y;

	                // Acceleration is integrated into velocity first, and then the new velocity
	                // into position, both scaled by aDelta. startPos is added back to return to
	                // world coordinates.
	                tmp.x =  tmp.x * aDelta;
	                tmp.y =  tmp.y * aDelta;
	                p.direction.x = p.direction.x +  tmp.x;
	                p.direction.y = p.direction.y +  tmp.y;
	                tmp.x = p.direction.x * aDelta;
	                tmp.y = p.direction.y * aDelta;
	                p.position.x = p.position.x + tmp.x + diff.x;
	                p.position.y = p.position.y + tmp.y + diff.y;
	             }
	             else 
	             {
	                // Update the angle and radius of the particle.
	                p.angle += p.degreesPerSecond * aDelta;
	                // Radius shrinks by a fixed step per call, not per second. The position lies
	                // radius away from sourcePosition, opposite the (cos, sin) direction of the
	                // angle.
	                p.radius -= p.radiusDelta;

	                LibGraphics.Vector2f tmp = LibMath.Vector2fMake(0, 0);
	                tmp.x = (float) (sourcePosition.x - Math.cos(p.angle) * p.radius);
	                tmp.y = (float) (sourcePosition.y - Math.sin(p.angle) * p.radius);

	                p.position.x = tmp.x;
	                p.position.y = tmp.y;

	                // Zeroing the lifespan keeps the particle drawn this call; it is removed on
	                // the next update when its lifespan drops below zero.
	                if (p.radius < this.minRadius) {
	                	p.timeToLive = 0;
	                }

	                // The radial quad is written here and again below after color and size change;
	                // the later write is what stays in the arrays.
	                setVertices(particleIndex);
	             }
	             
	            p.color.red += p.deltaColor.red;
	            p.color.green += p.deltaColor.green;
	            p.color.blue += p.deltaColor.blue;
	            p.color.alpha += p.deltaColor.alpha;

	            p.particleSize += p.particleSizeDelta;
	            if(p.particleSize < 0)
	                p.particleSize = 0;

	            // Update the rotation of the particle
	            p.rotation += p.rotationDelta * aDelta;
	            
	            // Slots past particleCount keep stale quad data in the arrays, but renderParticles
	            // does not draw them.
	            setVertices(particleIndex);
	            
		    	particleIndex++;
	        } else  {
	        	// When a particle dies, the last particle of the array is copied over it
	            if( particleIndex != (particleCount - 1) ) {
	            	// particleIndex is not advanced, so the moved particle is aged and updated in
	            	// this same call. If the dead particle is already last, only the count drops.
	            	particles[particleIndex].position.x = this.particles[particleCount-1].position.x;
	            	particles[particleIndex].position.y = this.particles[particleCount-1].position.y;
	            	particles[particleIndex].direction.x = this.particles[particleCount-1].direction.x;
	            	particles[particleIndex].direction.y = this.particles[particleCount-1].direction.y;
	            	particles[particleIndex].startPos.x = this.particles[particleCount-1].startPos.x;
	            	particles[particleIndex].startPos.y = this.particles[particleCount-1].startPos.y;
	            	particles[particleIndex].color.alpha = this.particles[particleCount-1].color.alpha;
	            	particles[particleIndex].color.red = this.particles[particleCount-1].color.red;
	            	particles[particleIndex].color.green = this.particles[particleCount-1].color.green;
	            	particles[particleIndex].color.blue = this.particles[particleCount-1].color.blue;
	            	particles[particleIndex].deltaColor.alpha = this.particles[particleCount-1].deltaColor.alpha;
	            	particles[particleIndex].deltaColor.red = this.particles[particleCount-1].deltaColor.red;
	            	particles[particleIndex].deltaColor.green = this.particles[particleCount-1].deltaColor.green;
	            	particles[particleIndex].deltaColor.blue = this.particles[particleCount-1].deltaColor.blue;
	            	particles[particleIndex].rotation = this.particles[particleCount-1].rotation;
	            	particles[particleIndex].rotationDelta = this.particles[particleCount-1].rotationDelta;
	            	particles[particleIndex].radialAcceleration = this.particles[particleCount-1].radialAcceleration;
	            	particles[particleIndex].tangentialAcceleration = this.particles[particleCount-1].tangentialAcceleration;
	            	particles[particleIndex].radius = this.particles[particleCount-1].radius;
	            	particles[particleIndex].radiusDelta = this.particles[particleCount-1].radiusDelta;
	            	particles[particleIndex].angle = this.particles[particleCount-1].angle;
	            	particles[particleIndex].degreesPerSecond = this.particles[particleCount-1].degreesPerSecond;
	            	particles[particleIndex].particleSize = this.particles[particleCount-1].particleSize;
	            	particles[particleIndex].particleSizeDelta = this.particles[particleCount-1].particleSizeDelta;
	            	particles[particleIndex].timeToLive = this.particles[particleCount-1].timeToLive;
	            }
	            particleCount--;
	        }
        }        
    }

    /**
     * Scratch vectors shared by both update overloads; each use overwrites them first, so nothing
     * carries between particles or calls.
     */
    LibGraphics.Vector2f tmpPos = new LibGraphics.Vector2f();
    LibGraphics.Vector2f tmp = new LibGraphics.Vector2f();
    LibGraphics.Vector2f radial = new LibGraphics.Vector2f();
    LibGraphics.Vector2f tangential = new LibGraphics.Vector2f();
    LibGraphics.Vector2f diff = new LibGraphics.Vector2f();
    
    /**
     * Same emission and motion as update(float), but sourcePosition is first moved to (centerX,
     * centerY) and each quad is drawn shifted by (offsetX, offsetY). Here emission runs for any
     * non-zero emissionRate.
     */
    public void update(float aDelta, float centerX, float centerY, float offsetX, float offsetY) 
    {
    	// Radial particles follow this center immediately. Gravity particles keep the startPos
    	// captured when they were emitted, and new ones spawn here.
    	sourcePosition.x = centerX;
    	sourcePosition.y = centerY;
    	
    	if(this.active && this.emissionRate != 0) 
    	{
    		float rate = 1.0f/this.emissionRate;

    		this.emitCounter += aDelta;

    		if ( this.bOneShot ) {
		        while( this.particleCount < this.maxParticles && bAdd) {
		        	this.addParticle();
		        	this.emitCounter -= rate;
		        }
		        
		        bAdd = false;
    		}
    		else {
		        while( this.particleCount < this.maxParticles && this.emitCounter > rate && bAdd ) {
		        	this.addParticle();
		        	this.emitCounter -= rate;
		        }
    		}

    		this.elapsedTime += aDelta;
    		if (duration != -1.0f && duration < this.elapsedTime) {
    			this.stopParticleEmitter();
    		}
	    }

    	this.particleIndex = 0;
    	
        while(particleIndex < particleCount) 
        {
	        Particle p = particles[particleIndex];

	        // Decrease the life span
	        p.timeToLive -= aDelta;
	        
	        if(p.timeToLive > 0) 
	        {
	            // tmpPos holds the offset position. It is placed in p.position while setVertices
	            // runs, and the unshifted position is restored afterwards.
	            tmpPos.x = 0; tmpPos.y = 0;
	        
	        	// If a gravity particle...
	        	if( emitterType != ParticleEmitter.kParticleTypeRadial) 
	        	{
	                tmp.x = 0; tmp.y = 0;
	                radial.x = 0; radial.y = 0;
	                tangential.x = 0; tangential.y = 0;

	                diff.x = p.startPos.x;
	                diff.y = p.startPos.y;

	                p.position.x = p.position.x - diff.x;
	                p.position.y = p.position.y - diff.y;

	                if (p.position.x != 0 || p.position.y != 0)
	                {
	                    temp =  1.0f / (float)Math.sqrt((double)(p.position.x * p.position.x + p.position.y * p.position.y));
	                    radial.x = p.position.x * temp;
	                    radial.y = p.position.y * temp;
	                }

	                tangential.x = radial.x;
	                tangential.y = radial.y;
	                
	                radial.x = radial.x * p.radialAcceleration;
	                radial.y = radial.y * p.radialAcceleration;
	                newy = tangential.x;
	                tangential.x = -tangential.y;
	                tangential.y = newy;
	                tangential.x = tangential.x * p.tangentialAcceleration;
	                tangential.y = tangential.y * p.tangentialAcceleration;
	                tmp.x = radial.x + tangential.x + gravity.x;
	                tmp.y = radial.y + tangential.y + gravity.y;
	                tmp.x =  tmp.x * aDelta;
	                tmp.y =  tmp.y * aDelta;
	                p.direction.x = p.direction.x +  tmp.x;
	                p.direction.y = p.direction.y +  tmp.y;
	                tmp.x = p.direction.x * aDelta;
	                tmp.y = p.direction.y * aDelta;
	                p.position.x = p.position.x + tmp.x + diff.x;
	                p.position.y = p.position.y + tmp.y + diff.y;
	             }
	             else 
	             {
	                // Update the angle and radius of the particle.
	                p.angle += p.degreesPerSecond * aDelta;
	                p.radius -= p.radiusDelta;

	                tmp.x = (float) (sourcePosition.x - Math.cos(p.angle) * p.radius);
	                tmp.y = (float) (sourcePosition.y - Math.sin(p.angle) * p.radius);

	                p.position.x = tmp.x;
	                p.position.y = tmp.y;

	                if (p.radius < this.minRadius) {
	                	p.timeToLive = 0;
	                }
	             }
	             
	            tmpPos.x = p.position.x + offsetX;
	            tmpPos.y = p.position.y + offsetY;
	            // tmp is free after the motion step and saves the unshifted position. The offset
	            // reaches only setVertices and is undone at the restore below, so it never
	            // accumulates.
	            tmp.x = p.position.x; tmp.y = p.position.y;
	            p.position.x = tmpPos.x; p.position.y = tmpPos.y;
	            
	            p.color.red += p.deltaColor.red;
	            p.color.green += p.deltaColor.green;
	            p.color.blue += p.deltaColor.blue;
	            p.color.alpha += p.deltaColor.alpha;

	            p.particleSize += p.particleSizeDelta;
	            if(p.particleSize < 0)
	                p.particleSize = 0;

	            // Update the rotation of the particle
	            p.rotation += p.rotationDelta * aDelta;
	            
	            setVertices(particleIndex);
            
	            p.position.x = tmp.x; p.position.y = tmp.y;
		    	particleIndex++;
	        } else  {
	        	// When a particle dies, it is swapped with the last particle of the array
	            if( particleIndex != (particleCount - 1) ) {
	            	// The dead and last Particle objects swap slots instead of copying fields, so
	            	// every slot keeps a distinct object for initParticle to reuse. The swapped-in
	            	// particle is processed in this same call.
	            	Particle temp = particles[particleIndex];
	            	particles[particleIndex] = particles[particleCount-1];
	            	particles[particleCount-1] = temp;
	            }
	            particleCount--;
	        }
        }        
    }
    
    /**
     * Scratch scalars used by setVertices and the gravity step.
     */
    float x1, y1, x2, y2, x, y, r, cr, sr, newy, temp;
    float ax, ay, bx, by, cx, cy, dx, dy;
    
    /**
     * Writes the quad of particle particleIndex into vertices and texCoords at offset
     * particleIndex*8, and into colors at particleIndex*16. Corners reach nCenterX and nCenterY
     * times particleSize on the negative side of position, and nCenterW and nCenterH times
     * particleSize on the positive side.
     */
    public void setVertices(int particleIndex)
    {
	    int idx = particleIndex * 8;
	    float[] coords = texCoords;
	    float[] vertice = vertices;

	    // Each corner offset is rotated about position by rotation, given in degrees; rotation 90
	    // maps an offset (x1,y1) to (-y1, x1). A zero rotation takes the plain path, which yields
	    // the same corners.
	    if( particles[particleIndex].rotation != 0)
	    {
	    	x1 = -texture.nCenterX * particles[particleIndex].particleSize;
	    	y1 = -texture.nCenterY * particles[particleIndex].particleSize;
	    	x2 = texture.nCenterW * particles[particleIndex].particleSize;
	    	y2 = texture.nCenterH * particles[particleIndex].particleSize;
	    	x = particles[particleIndex].position.x;
	    	y = particles[particleIndex].position.y;
	    	r = (float) Math.toRadians(particles[particleIndex].rotation);
	    	cr = (float) Math.cos(r);
	    	sr = (float) Math.sin(r);
	    	
	    	vertice[idx+0] = x1 * cr - y1 * sr + x;
	    	vertice[idx+1] = x1 * sr + y1 * cr + y;
	    	vertice[idx+2] = x2 * cr - y1 * sr + x;
	    	vertice[idx+3] = x2 * sr + y1 * cr + y;
	    	
	    	vertice[idx+6] = x2 * cr - y2 * sr + x;
	    	vertice[idx+7] = x2 * sr + y2 * cr + y;
	    	vertice[idx+4] = x1 * cr - y2 * sr + x;
	    	vertice[idx+5] = x1 * sr + y2 * cr + y;
	    }
	    else
	    {
        	// For position (10,10), particleSize 2, and nCenterX and nCenterW of 0.5, the quad's x
        	// runs from 9 to 11.
        	idx = particleIndex * 8;
            vertice[idx+6] = particles[particleIndex].position.x + (texture.nCenterW * particles[particleIndex].particleSize);
            vertice[idx+7] = particles[particleIndex].position.y + (texture.nCenterH * particles[particleIndex].particleSize);
            vertice[idx+2] = particles[particleIndex].position.x + (texture.nCenterW * particles[particleIndex].particleSize);
            vertice[idx+3] = particles[particleIndex].position.y - (texture.nCenterY * particles[particleIndex].particleSize);
            vertice[idx+4] = particles[particleIndex].position.x - (texture.nCenterX * particles[particleIndex].particleSize);
            vertice[idx+5] = particles[particleIndex].position.y + (texture.nCenterH * particles[particleIndex].particleSize);
            vertice[idx+0] = particles[particleIndex].position.x - (texture.nCenterX * particles[particleIndex].particleSize);
            vertice[idx+1] = particles[particleIndex].position.y - (texture.nCenterY * particles[particleIndex].particleSize);
	    }

	    // Corners 0 and 1 get v = texHeight and corners 2 and 3 get v = 0, so v runs opposite to
	    // the quad's y offsets. u is 0 on corners 0 and 2 and texWidth on 1 and 3.
	    idx = particleIndex * 8;
	    coords[idx+6] = texture.texWidth;
	    coords[idx+7] = 0;
	    
	    coords[idx+2] = texture.texWidth;
	    coords[idx+3] = texture.texHeight;
	    
	    coords[idx+4] = 0;
	    coords[idx+5] = 0;
	    
	    coords[idx+0] = 0;
	    coords[idx+1] = texture.texHeight;
	    
	    // The same RGBA goes to all four corners, so each particle has a flat color.
	    idx = particleIndex * 16;
	    float[] color = colors;
	    for(int i = 0; i < 4; i++)
		{
		    color[i * 4 + idx + 0] = particles[particleIndex].color.red;
        	color[i * 4 + idx + 1] = particles[particleIndex].color.green;
        	color[i * 4 + idx + 2] = particles[particleIndex].color.blue;
        	color[i * 4 + idx + 3] = particles[particleIndex].color.alpha;
		}
    }

    /**
     * Halts emission only; live particles keep aging and moving in update until they die. Because
     * elapsedTime and emitCounter are cleared, setting active again starts with no backlog.
     */
    public void stopParticleEmitter() {
       active = false;
       elapsedTime = 0;
       emitCounter = 0;
    }
    
    /**
     * Draws particleIndex quads, which equals the live count after update. Each put starts at
     * position 0 because every buffer is rewound after its previous put, and the rewind after this
     * put makes the GL pointers start at element 0.
     */
    public void renderParticles(GL10 gl, int nPosY)
    { 
        mVertices.put(vertices);
        mVertices.position(0);
        mCoordinates.put(texCoords);
        mCoordinates.position(0);
        mColors.put(colors);
        mColors.position(0);
        
        GL11 g = (GL11)gl;
    	
        g.glPushMatrix();

        g.glEnable(GL11.GL_BLEND);
        g.glEnable(GL11.GL_TEXTURE_2D);
        g.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        g.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        g.glEnableClientState(GL11.GL_COLOR_ARRAY);

    	g.glBindTexture(GL11.GL_TEXTURE_2D, texture._name);
        
        // Sizes of 2, 2 and 4 with stride 0 match the tightly packed layout setVertices writes.
        g.glVertexPointer(2, GL11.GL_FLOAT, 0, mVertices);
        g.glTexCoordPointer(2, GL11.GL_FLOAT, 0, mCoordinates);
        g.glColorPointer(4, GL11.GL_FLOAT, 0, mColors);
        
        if(blendAdditive)
        	g.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        else
        	g.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        
        // draw!
        g.glDrawElements(GL11.GL_TRIANGLES, particleIndex * 6, GL11.GL_UNSIGNED_SHORT, indexBuffer);
        
        g.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        
        // cleanup!
        g.glDisable(GL11.GL_TEXTURE_2D);
        g.glDisableClientState(GL11.GL_VERTEX_ARRAY);
        g.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        g.glDisableClientState(GL11.GL_COLOR_ARRAY);
        
        g.glPopMatrix();
    } 
    
    /**
     * Mutable per-particle state, reused in place by initParticle across emissions.
     */
    public static class Particle {
    	public Particle() {
    	}
    	
        public LibGraphics.Vector2f   	position = new LibGraphics.Vector2f();
        public LibGraphics.Vector2f  	direction = new LibGraphics.Vector2f();
        public LibGraphics.Vector2f  	startPos = new LibGraphics.Vector2f();
        public LibGraphics.Color4f  	color = new LibGraphics.Color4f();
        public LibGraphics.Color4f  	deltaColor = new LibGraphics.Color4f();
        /**
         * In degrees; setVertices converts it.
         */
        public float   					rotation;
        public float   					rotationDelta;
        public float   					radialAcceleration;
        public float   					tangentialAcceleration;
        public float   					radius;
        public float   					radiusDelta;
        /**
         * In radians; the radial path takes its cos and sin.
         */
        public float   					angle;
        public float   					degreesPerSecond;
        public float   					particleSize;
        public float   					particleSizeDelta;
        /**
         * Remaining life in seconds; update removes the particle once this is no longer above 0.
         */
        public float   					timeToLive;
    };

    /**
     * CPU-side arrays sized in setupArrays; renderParticles copies them whole on every draw,
     * including slots past the live count.
     */
    public float[]					vertices;
    public float[]					texCoords;
    public float[]					colors;
    float[]							quads;
    private ByteBuffer 			indexBuffer;
    short[]							indices;
    public int						vertexObjectID;
    public int						vertexIndex;
    /**
     * Scan cursor in update; after update returns it equals particleCount and serves as the draw
     * count in renderParticles.
     */
    public int						particleIndex;
    /**
     * Particle pool; the first particleCount entries are live.
     */
    Particle[] particles = null;
};
