package com.cyvotec.LibOpenGL;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotec.OpenGLSupport.CCMacros;
import com.cyvotec.OpenGLSupport.Texture2D;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class LibGraphics {
	LibFile libFile;
	public float nScale;

	int nAlpha;
    float nColorR;
    float nColorG;
    float nColorB;

    boolean bAniSize;
    float nAniSizeGrade;
    boolean bAniRotate;
    float nAniRotate;
	
    public int lcdH;
    
    static public class Vector2f {
    	public float x;
    	public float y;

    	public Vector2f(float x, float y) {
    		this.x = x;
    		this.y = y;
    	}

    	public Vector2f() {
    		this.x = 0;
    		this.y = 0;
    	}
    	
    };
    
    static public class BOUNCE {
    	public int		nDir;
    	public float 	nNow;
    	public float 	nReduce;
    	public float 	nReduce2;
    	public float 	nMax;

    	public boolean bWork;
    };
    
    static public class MOVINGPOPUP {
    	public float 	nTic;
    	public float 	nTic2;
    	public byte	type;
    	public float 	startPos;
    	public float 	destPos;
    	public int		scene;
    	public float	scale;
    	public BOUNCE  bounce = new BOUNCE();
		public boolean bWork;
		public boolean bEnd;
		public short nDir;
		public float nTic3;
		public float pos;
    }

	public class ANIMATIONINFO {
        public byte[] 			headerInfo = new byte[4];
		public int				nTotalImageGroup;

        public String[] 			strGIDName;
        public int[] 			nGroupIdx = new int[15];

        public int				nTotalGID;
        public int 				nTotalDrawInfo;
        public DRAWINFO[] 		drawInfo;
        public int 				nTotalDrawInfo2;
        public DRAWINFO2[] 		drawInfo2;
        public int 				nTotalAniData;
        public ONEANIMATIONINFO[] ani;
        public int 				nTotalEffect;
        public EFFECTINFO[] 		effect;
        public float nScale;
    };

    static public class Color4f {
    	float red;
    	float green;
    	float blue;
    	float alpha;
    };

	public PARTICLEDATA loadParticleData(GL10 g,int res) {
		PARTICLEDATA pe = new PARTICLEDATA();
		byte[] pBuff = libFile.loadFileFromRes(res);

		if(pBuff != null) {
			int nVer = 0;
			libFile.nLoadFilePos = 0;
			// Accepts a three-byte 'P','D','D' header; a following '1' selects the version-1
			// layout with two extra trailing fields. Without the header the read position is
			// rewound to 0 and the whole buffer is read as values.
			if((libFile.fsReadSint8(pBuff) == 'P') && (libFile.fsReadSint8(pBuff) == 'D') && (libFile.fsReadSint8(pBuff) == 'D')) {
				if(libFile.fsReadSint8(pBuff) == '1') {	// Ver1
					nVer = 1;
				}
			} else {
				// Rewinding here lets the short-circuit && consume one to three bytes without
				// losing them; any buffer that fails the header check is parsed from its first
				// byte.
				libFile.nLoadFilePos = 0;
			}

			// Every field below is a fixed-point integer read in order, so the read order is the
			// file layout. Speeds and accelerations are stored times 100, e.g. 250 becomes 2.5f
			// before screen scaling.
			pe.speed = libFile.fsReadSint32J(pBuff)/100.f*nScale;
			pe.speedVariance = libFile.fsReadSint32J(pBuff)/100.f*nScale;
			pe.particleLifespan = libFile.fsReadSint32J(pBuff)/100.f;
			pe.particleLifespanVariance = libFile.fsReadSint32J(pBuff)/100.f;
			// Particle sizes are stored times 5000, e.g. 10000 reads as 2.0f and is then
			// multiplied by nScale.
			pe.startParticleSizeVariance = libFile.fsReadSint32J(pBuff)/5000.f*nScale;
			pe.startParticleSize = libFile.fsReadSint32J(pBuff)/5000.f*nScale;
			pe.finishParticleSize = libFile.fsReadSint32J(pBuff)/5000.f*nScale;
			pe.finishParticleSizeVariance = libFile.fsReadSint32J(pBuff)/5000.f*nScale;		
			pe.radialAcceleration  = libFile.fsReadSint32J(pBuff)/100.f*nScale;
			pe.tangentialAcceleration  = libFile.fsReadSint32J(pBuff)/100.f*nScale;		
			pe.radialAccelVariance  = libFile.fsReadSint32J(pBuff)/100.f*nScale;
			pe.tangentialAccelVariance  = libFile.fsReadSint32J(pBuff)/100.f*nScale;		
			pe.rotationEnd  = libFile.fsReadSint32J(pBuff);
			pe.rotationEndVariance  = libFile.fsReadSint32J(pBuff);		
			pe.rotationStart  = libFile.fsReadSint32J(pBuff);
			pe.rotationStartVariance  = libFile.fsReadSint32J(pBuff);		
			pe.maxRadius  = libFile.fsReadSint32J(pBuff)*nScale;
			pe.maxRadiusVariance  = libFile.fsReadSint32J(pBuff)*nScale;		
			pe.radiusSpeed  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.minRadius  = libFile.fsReadSint32J(pBuff)/100.f;		
			pe.rotatePerSecond  = libFile.fsReadSint32J(pBuff)/100.f;		
			pe.rotatePerSecondVariance  = libFile.fsReadSint32J(pBuff)/100.f;					
			// Adds 180 degrees and wraps, e.g. a stored 270 becomes 90. A negative stored angle
			// below -180 stays negative, because Java's % keeps the sign of the dividend.
			pe.angle  = (libFile.fsReadSint32J(pBuff)+180)%360;		
			pe.angleVariance  = libFile.fsReadSint32J(pBuff);		

			pe.gravity = LibMath.Vector2fMake(libFile.fsReadSint32J(pBuff)/100.f*nScale, 
					libFile.fsReadSint32J(pBuff)/100.f*nScale);
			// Gravity y is negated because drawing flips y against lcdH, as setParticleData and
			// drawFillArrow do for positions.
			pe.gravity.y = pe.gravity.y*-1.f;
			pe.gravity.x = pe.gravity.x;
			pe.maxParticles  = libFile.fsReadSint32J(pBuff);
			pe.duration  = libFile.fsReadSint32J(pBuff)/100.f;

			pe.startColor = new Color4f();
			pe.startColor.red  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.startColor.green  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.startColor.blue  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.startColor.alpha  = libFile.fsReadSint32J(pBuff)/100.f;

			pe.startColorVariance = new Color4f();
			pe.startColorVariance.red  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.startColorVariance.green  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.startColorVariance.blue  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.startColorVariance.alpha  = libFile.fsReadSint32J(pBuff)/100.f;

			pe.finishColor = new Color4f();
			pe.finishColor.red  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.finishColor.green  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.finishColor.blue  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.finishColor.alpha  = libFile.fsReadSint32J(pBuff)/100.f;

			pe.finishColorVariance = new Color4f();
			pe.finishColorVariance.red  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.finishColorVariance.green  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.finishColorVariance.blue  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.finishColorVariance.alpha  = libFile.fsReadSint32J(pBuff)/100.f;

			pe.sourcePositionVariance = LibMath.Vector2fMake(libFile.fsReadSint32J(pBuff)/100.f*nScale, 
					libFile.fsReadSint32J(pBuff)/100.f*nScale);
			pe.bDodge = (libFile.fsReadSint32J(pBuff) != 0);
			pe.emitterType  = libFile.fsReadSint32J(pBuff);
			// Only version-1 files carry these two flags. Otherwise they keep their defaults, so
			// no embedded texture is read.
			if(nVer == 1) {
				pe.bOneShot = (libFile.fsReadSint32J(pBuff) != 0);
				pe.bAddTexture = (libFile.fsReadSint32J(pBuff) != 0);
			}

			if(pe.bAddTexture)
			{
				Bitmap imgTemp;
				int nLen;

				// The embedded image is a length-prefixed byte run starting at the current read
				// position. nLoadFilePos is not advanced past it, so it must be the last field
				// read.
				nLen = libFile.fsReadSint32J(pBuff);
				imgTemp = BitmapFactory.decodeByteArray(pBuff, libFile.nLoadFilePos, nLen);

				pe.texture = new Texture2D(g, imgTemp);
			}
		} else {
			// A missing resource gives null rather than an empty PARTICLEDATA, so callers must
			// null-check.
			pe = null;
		}
		return pe;
	}	
	
	/**
	 * Resets an existing popup in place. Type 1 starts in scene 0, which is accelerate then
	 * bounce; any other type starts in scene 2, which is accelerate then stop. nDir is 0 when
	 * moving toward larger values and 1 otherwise, including when start equals dest.
	 */
	public void setMovingPopup(MOVINGPOPUP movingPopup, float startPos, float destPos, float scale, float nMaxBounce, float reduceBounce, int type) {
		movingPopup.type = (byte) type;

		movingPopup.nTic = startPos;
		movingPopup.nTic2 = 0;
		movingPopup.scene = ((type==1)?0:2);
		movingPopup.destPos = destPos;
		movingPopup.startPos = startPos;
		movingPopup.bWork = true;
		movingPopup.scale = scale;
		movingPopup.bEnd = false;
		movingPopup.nDir = (short) ((movingPopup.destPos > movingPopup.startPos) ? 0:1); 
		movingPopup.bounce = setBounce(nMaxBounce, reduceBounce);
	}	

	/**
	 * Same setup as the overload above, but it returns a new MOVINGPOPUP instead of reusing one.
	 */
	public MOVINGPOPUP setMovingPopup(float startPos, float destPos, float scale, float nMaxBounce, float reduceBounce, int type) {
		MOVINGPOPUP movingPopup = new MOVINGPOPUP();

		movingPopup.type = (byte) type;

		movingPopup.nTic = startPos;
		movingPopup.nTic2 = 0;
		movingPopup.scene = ((type==1)?0:2);
		movingPopup.destPos = destPos;
		movingPopup.startPos = startPos;
		movingPopup.bWork = true;
		movingPopup.scale = scale;
		movingPopup.bEnd = false;
		movingPopup.nDir = (short) ((movingPopup.destPos > movingPopup.startPos) ? 0:1); 
		movingPopup.bounce = setBounce(nMaxBounce, reduceBounce);

		return movingPopup;
	}	


	/**
	 * Advances one frame and returns the position. The step grows by scale each frame because
	 * nTic2 counts frames: with scale 2 the moves are 0, 2, 4 and so on. bEnd is set only for type
	 * 0; other types finish with bWork false and bEnd false.
	 */
	public float movingPopupProc2(MOVINGPOPUP movingPopup) {
		float ret;
		float x = 0;

		if(movingPopup.bWork == true) {
			if(movingPopup.scene == 0) {
				if(movingPopup.nDir == 0) {
					movingPopup.nTic =
							movingPopup.nTic+(movingPopup.nTic2*movingPopup.scale);
					if((movingPopup.nTic > movingPopup.destPos)) {
						movingPopup.scene = 1;
						movingPopup.nTic = movingPopup.destPos;
						// Bounce amplitude and step are multiplied by scale every time the target
						// is reached. The bounce object is reused here, unlike movingPopupProc,
						// which creates a new one and does not scale.
						setBounce(movingPopup.bounce, movingPopup.bounce.nMax*movingPopup.scale, movingPopup.bounce.nReduce*movingPopup.scale);
						movingPopup.bounce.nDir = 1;
						// If the amplitude equals the step, the bounce is skipped and the popup
						// finishes at the target at once.
						if(movingPopup.bounce.nMax==movingPopup.bounce.nReduce) {
							movingPopup.bWork = false;
							movingPopup.bEnd = (movingPopup.type == 0) ? true : false;
							movingPopup.nTic = movingPopup.destPos;
						}
					}
				} else {
					movingPopup.nTic =
							movingPopup.nTic-(movingPopup.nTic2*movingPopup.scale);
					if(movingPopup.nTic < movingPopup.destPos) {
						movingPopup.scene = 1;
						movingPopup.nTic = movingPopup.destPos;
						setBounce(movingPopup.bounce, movingPopup.bounce.nMax*movingPopup.scale, movingPopup.bounce.nReduce*movingPopup.scale);
						movingPopup.bounce.nDir = 1; 
						// Moving downward, the bounce starts at -nMax so it overshoots in the
						// travel direction.
						movingPopup.bounce.nNow = movingPopup.bounce.nMax*-1;

						if(movingPopup.bounce.nMax==movingPopup.bounce.nReduce) {
							movingPopup.bWork = false;
							movingPopup.bEnd = (movingPopup.type == 0) ? true : false;
							movingPopup.nTic = movingPopup.destPos;
						}
					}
				}
				movingPopup.nTic2++;
			} else if(movingPopup.scene == 2) {
				if(movingPopup.nDir == 0) {
					movingPopup.nTic =
							movingPopup.nTic+(movingPopup.nTic2*movingPopup.scale);
					if((movingPopup.nTic >= movingPopup.destPos)) {
						movingPopup.bWork = false;
						movingPopup.bEnd = (movingPopup.type == 0) ? true : false;
						movingPopup.nTic = movingPopup.destPos;
					}
				} else {
					movingPopup.nTic =
							movingPopup.nTic-(movingPopup.nTic2*movingPopup.scale);
					if((movingPopup.nTic <= movingPopup.destPos)) {
						movingPopup.bWork = false;
						movingPopup.bEnd = (movingPopup.type == 0) ? true : false;
						movingPopup.nTic = movingPopup.destPos;
					}
				}
				movingPopup.nTic2++;
			} else {
				// Scene 1, or any value other than 0 and 2, runs the bounce until its amplitude
				// goes negative.
				movingPopup.bounce = bounceProc(movingPopup.bounce);

				if(movingPopup.bounce.bWork==false){
					movingPopup.bWork = false;
					movingPopup.nTic = movingPopup.destPos;
					movingPopup.bEnd = (movingPopup.type == 0) ? true : false;
				} 
			}

			// The result is the position plus the bounce offset. Once the popup stops, it always
			// returns destPos exactly.
			x = movingPopup.nTic+movingPopup.bounce.nNow;
		} else {
			x = movingPopup.destPos;
		}
		ret = x;
		return ret;
	}
	
	/**
	 * Frame step that stores its result in pos instead of returning a float. It sets bEnd whenever
	 * it finishes, whatever the type, and starts an upward bounce with nDir 0.
	 */
	public MOVINGPOPUP movingPopupProc(MOVINGPOPUP movingPopup) {
		if(movingPopup.bWork == true) {
			if(movingPopup.scene == 0) {
				if(movingPopup.nDir == 0) {
					movingPopup.nTic =
							movingPopup.nTic+(movingPopup.nTic2*movingPopup.scale);
					if((movingPopup.nTic > movingPopup.destPos)) {
						movingPopup.scene = 1;
						movingPopup.nTic = movingPopup.destPos;
						movingPopup.bounce = setBounce(movingPopup.bounce.nMax, movingPopup.bounce.nReduce);
						movingPopup.bounce.nDir = 0;
						
						if(movingPopup.bounce.nMax==movingPopup.bounce.nReduce) {
							movingPopup.bWork = false;
							movingPopup.bEnd = true;
							movingPopup.nTic = movingPopup.destPos;
						}
					}
				} else {
					movingPopup.nTic =
							movingPopup.nTic-(movingPopup.nTic2*movingPopup.scale);
					if(movingPopup.nTic < movingPopup.destPos) {
						movingPopup.scene = 1;
						movingPopup.nTic = movingPopup.destPos;
						movingPopup.bounce = setBounce(movingPopup.bounce.nMax, movingPopup.bounce.nReduce);
						movingPopup.bounce.nDir = 1; 
						movingPopup.bounce.nNow = movingPopup.bounce.nMax*-1;
						
						if(movingPopup.bounce.nMax==movingPopup.bounce.nReduce) {
							movingPopup.bWork = false;
							movingPopup.bEnd = true;
							movingPopup.nTic = movingPopup.destPos;
						}
					}
				}
				movingPopup.nTic2++;
			} else if(movingPopup.scene == 2) {
				if(movingPopup.nDir == 0) {
					movingPopup.nTic =
							movingPopup.nTic+(movingPopup.nTic2*movingPopup.scale);
					if((movingPopup.nTic >= movingPopup.destPos)) {
						movingPopup.bWork = false;
						movingPopup.bEnd = true;
						movingPopup.nTic = movingPopup.destPos;
					}
				} else {
					movingPopup.nTic =
							movingPopup.nTic-(movingPopup.nTic2*movingPopup.scale);
					if((movingPopup.nTic <= movingPopup.destPos)) {
						movingPopup.bWork = false;
						movingPopup.bEnd = true;
						movingPopup.nTic = movingPopup.destPos;
					}
				}
				movingPopup.nTic2++;
			} else {
				movingPopup.bounce = bounceProc(movingPopup.bounce);

				if(movingPopup.bounce.bWork==false){
					movingPopup.bWork = false;
					movingPopup.nTic = movingPopup.destPos;
					movingPopup.bEnd = true;
				} 
			}

			movingPopup.pos = movingPopup.nTic + movingPopup.bounce.nNow;
		} else {
			movingPopup.pos = movingPopup.destPos;
		}
		return movingPopup;
	}
	
	public BOUNCE setBounce(float nMax, float reduce) {
		BOUNCE bounce = new BOUNCE();
		
		bounce.nNow = nMax;
		bounce.nMax = nMax;
		bounce.nReduce = reduce;
		bounce.nReduce2 = 0;
		bounce.nDir = 0;
		bounce.bWork = true;
		
		return bounce;
	}
	
	public void setBounce(BOUNCE bounce, float nMax, float reduce) {
		bounce.nNow = nMax;
		bounce.nMax = nMax;
		bounce.nReduce = reduce;
		bounce.nReduce2 = 0;
		bounce.nDir = 0;
		bounce.bWork = true;
	}	

	/**
	 * Swings nNow between +nMax and -nMax by nReduce per frame. Each time it passes an edge, the
	 * amplitude shrinks by nReduce. For example, nMax 4 and nReduce 2 gives 2, 0, -2, -4, -6,
	 * after which nMax becomes 2 and the swing turns back. The bounce stops once nMax drops below
	 * 0. A non-positive nReduce never shrinks the amplitude.
	 */
	public BOUNCE bounceProc(BOUNCE bounce) {
		if(bounce.bWork==false) {
			bounce.nNow = 0;
			bounce.bWork = false;
		} else {
			if(bounce.nMax < 0) bounce.bWork = false;
			else if(bounce.nDir == 0) {
				bounce.nNow = bounce.nNow - bounce.nReduce;
				if(bounce.nNow < bounce.nMax*-1) {
					bounce.nDir = 1; 
					bounce.nMax = bounce.nMax - bounce.nReduce;
				}
			} else {
				bounce.nNow = bounce.nNow + bounce.nReduce;
				if(bounce.nNow > bounce.nMax) {
					bounce.nDir = 0;
					bounce.nMax = bounce.nMax - bounce.nReduce;
				}
			}
		}
		return bounce;
	}
	
	public ANIMATIONINFO changeImageOneAnimation(ANIMATIONINFO anis, int nAniNum, int fromGidIdx, int toGidIdx, int fromIdx, int toIdx) {
        int k, i;

        for (k = 0; k < anis.ani[nAniNum].nTotalFrame; k++) {
            for (i = 0; i < anis.ani[nAniNum].frame[k].nTotalObj; i++) {
                // Only objects of type 0xFE carry image references. The matching objects are
                // rewritten in place, and group and image indices are narrowed to byte and short.
                if (anis.ani[nAniNum].frame[k].obj[i].nType == 0xFE) {
        			if(anis.ani[nAniNum].frame[k].obj[i].nImageGroupIdx == fromGidIdx
        					&& anis.ani[nAniNum].frame[k].obj[i].nImageNum == fromIdx) {
        				anis.ani[nAniNum].frame[k].obj[i].nImageGroupIdx = (byte) toGidIdx;
        				anis.ani[nAniNum].frame[k].obj[i].nImageNum= (short) toIdx;
        			}
                }
            }
        }

        return anis;
	}

    public GID[] 	gid;	

	public void setGidLock(int resID) {
		int idx = getGIDIdx(resID);
		// Locks only slots that exist and are already set. An index of -1 means the resource id
		// was not found.
		if(idx != -1 && gid[idx].bSet)
			gid[idx].bLock = true; 
	}

	/**
	 * Copies the loaded data into the emitter. Color, gravity and variance objects are shared by
	 * reference, not copied, so changing them on one emitter changes the PARTICLEDATA too. y is
	 * flipped against lcdH into GL coordinates.
	 */
	public ParticleEmitter setParticleData(ParticleEmitter pe, PARTICLEDATA peData, Texture2D texture2, float x, float y) {		
	    pe.emitterType = peData.emitterType;                                                      
	    pe.sourcePosition =  LibMath.Vector2fMake(x, lcdH-y);                                    
	    pe.sourcePositionVariance = peData.sourcePositionVariance ;                              
	    pe.speed = peData.speed;                                                            
	    pe.speedVariance = peData.speedVariance; 

	    pe.particleLifespan = peData.particleLifespan;                                          
	    pe.particleLifespanVariance = peData.particleLifespanVariance;                           
	    pe.angle = peData.angle;                                                               
	    pe.angleVariance = peData.angleVariance;                                               

	    pe.gravity = peData.gravity;
	    pe.radialAcceleration = peData.radialAcceleration;                                      
	    pe.tangentialAcceleration = peData.tangentialAcceleration;

	    pe.startColor = peData.startColor ;                                                     
	    pe.startColorVariance = peData.startColorVariance ;                                      
	    pe.finishColor = peData.finishColor ;                                                    
	    pe.finishColorVariance = peData.finishColorVariance ;                                    

	    pe.maxParticles = peData.maxParticles ;                                                 
	    pe.startParticleSize = peData.startParticleSize;
	    pe.startParticleSizeVariance = peData.startParticleSizeVariance;
	    pe.finishParticleSize = peData.finishParticleSize;
	    pe.finishParticleSizeVariance = peData.finishParticleSizeVariance;
	    pe.duration = peData.duration ;                                                         
	    pe.blendFuncSource = peData.blendFuncSource ;                                           
	    pe.blendFuncDestination = peData.blendFuncDestination;                          

	    pe.maxRadius = peData.maxRadius;
	    pe.maxRadiusVariance = peData.maxRadiusVariance;
	    pe.radiusSpeed = peData.radiusSpeed ;                                                   
	    pe.minRadius = peData.minRadius;                                                    

	    pe.rotatePerSecond = peData.rotatePerSecond ;                                           
	    pe.rotatePerSecondVariance = peData.rotatePerSecondVariance ;                            

	    pe.rotationStart = peData.rotationStart;                                               
	    pe.rotationStartVariance = peData.rotationStartVariance;                                
	    pe.rotationEnd = peData.rotationEnd;                                                  
	    pe.rotationEndVariance = peData.rotationEndVariance;                                    

	    pe.blendAdditive = peData.bDodge;                       

	    pe.emitterType = peData.emitterType;                                
	    // The emission rate fills maxParticles across one lifespan, e.g. 100 particles over a 2.0
	    // lifespan gives 50 per unit time. A zero lifespan makes this infinite or NaN.
	    pe.emissionRate = pe.maxParticles/pe.particleLifespan;                                    
		pe.active = true;
		pe.bOneShot = peData.bOneShot;
		pe.blendAdditive = peData.bDodge;
		pe.elapsedTime = 0;
		pe.emitCounter = 0;
	    pe.emissionRate = pe.maxParticles/pe.particleLifespan;
	    pe.particleCount = 0;
	                                                                
		// An embedded texture takes priority over texture2. If neither exists, the emitter keeps
		// whatever texture it already had.
		if(peData.bAddTexture){
	        pe.texture = peData.texture;
		}else if(texture2 != null){
			pe.texture = texture2;
		}
		// setupArrays runs after maxParticles is set and before the emitter is flagged for adding.
		pe.setupArrays();
		pe.bAdd = true;
		return pe;
	}
	
	public void setAniSize(float scale) {
		// A scale of exactly 1 turns size animation off, so other code can skip scaling.
		if(scale == 1){
			bAniSize = false;
			nAniSizeGrade = 1;
		 }
		 else{
			nAniSizeGrade = scale;
			bAniSize = true;
		 }
	}

	public void setAniRotate(float nGrade) {
		if(nGrade == 0){
			 bAniRotate = false;
		    nAniRotate = 0;
		 }
		else{
			bAniRotate = true;
			 nAniRotate = nGrade;
		}
	}
			
	// Draws a filled bar from startPos toward endPos, grown by tic/maxTic
	public void drawFillArrow(GL10 g, Vector2f startPos, Vector2f endPos, float thickness, int color, int tic, int maxTic) {
		Vector2f sub = LibMath.Vector2fSub(endPos,startPos);
		float dgree = LibMath.getDegree(sub.x, sub.y);
		float len = LibMath.getLen(endPos.x, startPos.x, endPos.y, startPos.y);
		float len2;

		if(tic < maxTic) {
			// Partial length grows linearly, e.g. tic 3 of maxTic 6 on a 100-unit span draws 50.
			// Once tic reaches maxTic or more, the full length is drawn.
			len2 =  ((float)tic)*((float)len)/((float)maxTic);
			len  = len2;
		} 			

		g.glPushMatrix();
		setColor(color);

		// The y value is flipped against lcdH, and the rotation is negated for the same reason, so
		// the bar lies along startPos to endPos in screen coordinates.
		g.glTranslatef(startPos.x, lcdH-startPos.y, 0);
		g.glRotatef(-dgree, 0.0f, 0.0f, 1.0f);

		float x1 = 0;
		// The quad runs along +x from the origin and is centred on the axis with the given
		// thickness, so the rotation alone aims it.
		float y1 = -thickness/2;
		float x2 = x1 + len;
		float y2 = y1 + thickness;

		float[] line = { x1, y1, 
						 x2, y1, 
						 x2, y2, 
						 x1, y2
						};

		FloatBuffer floorBuff = CCMacros.makeFloatBuffer(line);
		// Texturing is turned off so the quad draws as a flat color. It is not turned back on
		// here, so later textured draws must enable it themselves.
		g.glDisable(GL10.GL_TEXTURE_2D);

		// nAlpha is an int cast straight to float, so glColor4f gets alpha at its stored int
		// value, not divided by 255.
		g.glColor4f(nColorR, nColorG, nColorB, (float)nAlpha);

		// Specify a drawing vertex array.
		g.glVertexPointer(2, GL10.GL_FLOAT, 0, floorBuff);
		// Enable vertex array.
		g.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		// Draw a square.
		g.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		// Disable vertexarray.
 
		g.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		
		g.glRotatef(0, 0.0f, 0.0f, 1.0f);

		g.glPopMatrix();
	}
}
