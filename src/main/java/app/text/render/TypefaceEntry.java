/*
 * Holds one cached typeface and its reference count for the shared style-id cache.
 */
package app.text.render;

import android.graphics.Typeface;

class TypefaceEntry
{
	TypefaceEntry()
	{
		typeface = null;
		refCount = 0;
	}
	
	Typeface typeface;
	int refCount;
	
}
