// Part of the device stand-in (see GameHost): tells which string a texture of LibGraphics' text
// cache holds, since the cache's fields belong to the engine's package.
package com.cyvotec.LibOpenGL;

public class TextTextures {
	// The string drawn into the texture of this GL name, or null when it holds no text.
	public static String of(LibGraphics grp, int name) {
		for (LibGraphics.TEXTINFO t : grp.textInfo)
			if (name != 0 && t != null && t.texture != null && t.texture._name == name) return t.str;
		return null;
	}
}
