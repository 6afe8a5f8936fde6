/*
 * Draws text on a 128-pixel-wide screen with two image-based fonts: font 0 (small) and font 2
 * (large, upper-cased first). loadFonts reads each glyph pack resource into a 256-entry
 * code-to-index map plus an image array. The width and drawing methods look up each character's
 * low byte in the map to fetch its image. Space and code 35 skip the lookup and take fixed
 * advances, and getTextWidth mirrors drawGlyph's advances so centred and right-aligned layouts
 * line up. loadFonts must run before any width or draw call, because the glyph arrays are empty
 * until then.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
	private static Image[] smallGlyphs ;
	private static Image[] largeGlyphs ;
	private static byte[] smallGlyphMap ;
	private static byte[] largeGlyphMap ;
	/**
	 * Guards loadFonts: true means the packs still need reading, and it is cleared before loading
	 * so later calls do nothing.
	 */
	private static boolean fontsLoaded = true ; 
	
	static{
		// Room for 140 small and 70 large glyphs; a pack with more entries than its array runs
		// past the end of it while loading.
		smallGlyphs = new Image[140] ;
		largeGlyphs = new Image[70] ;
		// Maps are indexed by a character's low byte; codes a pack does not list stay 0 and so
		// resolve to glyph 0.
		smallGlyphMap = new byte[256] ;
		largeGlyphMap = new byte[256] ;
	}
	
	public BitmapFont()
	{
	}

	public static void loadFonts()
	{
		if( fontsLoaded )
		{
			fontsLoaded = false ;
			loadGlyphs( "/fp.dat", smallGlyphMap, smallGlyphs, 0 ) ;
			loadGlyphs( "/fbig.dat", largeGlyphMap, largeGlyphs, 0 ) ;
			System.gc() ;
		}
	}

	/**
	 * Upper-cases by subtracting 32 from codes 97-122 and from codes above 223, e.g. 'a' (97)
	 * becomes 'A' (65). String.replace swaps every occurrence of that character at once, so later
	 * repeats are already converted when the loop reaches them.
	 */
	public static String toUpperText( String text )
	{
		for( int i = 0 ; i < text.length() ; ++i )
		if( (text.charAt( i ) > 96 && text.charAt( i ) < 123) || text.charAt( i ) > 223 )
		text = text.replace( text.charAt( i ), (char)(text.charAt( i ) - 32) ) ;
		return text ;
	}

	// Each glyph entry is 5 bytes: the character code followed by the
	// little-endian offset of its image data; the next entry's offset ends it.
	private static void loadGlyphs( String path, byte[] glyphMap, Image[] glyphs, int firstIndex )
	{
		InputStream inputstream = BitmapFont.class.getResourceAsStream( path ) ;
		byte[] data = new byte[0] ;
		try
		{
			data = new byte[inputstream.available()] ;
			inputstream.read( data ) ;
			inputstream.close() ;
		}
		catch( IOException ioexception )
		{
			ioexception.printStackTrace() ;
		}
		// Byte 0 is the glyph count and entries start at byte 1, so entry j's code is at 1+5j and
		// its offset at 2+5j. The end offset is read from entry j+1, so the table holds one offset
		// more than there are glyphs; with 3 glyphs the final offset is read at 2+15=17.
		int count = data[0] & 0xFF ;
		for( int j = 0 ; j < count ; ++j )
		{
			int pos = 2 + j * 5 ;
			int start = ((data[pos + 3] & 0xFF) << 24) + ((data[pos + 2] & 0xFF) << 16) + ((data[pos + 1] & 0xFF) << 8) + (data[pos + 0] & 0xFF) ;
			pos = 2 + 5 * (j + 1) ;
			int end = ((data[pos + 3] & 0xFF) << 24) + ((data[pos + 2] & 0xFF) << 16) + ((data[pos + 1] & 0xFF) << 8) + (data[pos + 0] & 0xFF) ;
			// The glyph index is stored as a signed byte, and every reader masks it with 0xFF, so
			// indices up to 255 survive the cast.
			glyphMap[data[1 + 5 * j] & 0xFF] = (byte)( j + firstIndex ) ;
			glyphs[j + firstIndex] = Image.createImage( data, start, end - start ) ;
		}
	}

	/**
	 * Row heights are 14 for the small font, 15 for the large font and 0 for any other font id.
	 */
	public static int getLineSpacing( int font )
	{
		if( font == 0 )
		return 14 ;
		if( font == 2 )
		return 15 ;
		return 0 ;
	}

	/**
	 * Sums the per-character advances by the same rules drawGlyph uses, upper-casing first for
	 * font 2 so the glyphs measured match those drawn. For example, "A B" in font 0 measures
	 * width(A) + 4 + width(B).
	 */
	public static int getTextWidth( String text, int font )
	{
		int width = 0 ;
		Image[] glyphs = null ;
		byte [] glyphMap = null ;
		if( font == 0 )
		{
			glyphs = smallGlyphs ;
			glyphMap = smallGlyphMap ;
		}
		else if( font == 2 )
		{
			glyphs = largeGlyphs ;
			glyphMap = largeGlyphMap ;
			text = toUpperText( text ) ;
		}
		for( int index = 0 ; index < text.length() ; ++index )
		{
			// Keeps the low byte, matching the byte cast in drawText followed by the mask in
			// drawGlyph.
			int code = text.charAt( index ) & 0xFF ;
			// Space and '#' take the fixed advances that drawGlyph gives them.
			if( code == 32 )
				width += font == 0 ? 4 : 6 ;
			else if( code == 35 )
				width += 9 ;
			else
				width += glyphs[glyphMap[code] & 0xFF].getWidth() ;
		}
		return width ;
	}

	/**
	 * Returns the horizontal advance in pixels.
	 */
	private static int drawGlyph( Graphics graphics, int code, int x, int y, int font, boolean leftAligned )
	{
		Image[] glyphs = null ;
		byte [] glyphMap = null ;
		int spaceWidth = 0 ;
		// Undoes the sign extension from the (byte) casts in drawText and drawTextRight, so codes
		// 128-255 index the map correctly.
		code &= 255 ;
		int anchor ;
		// A left anchor draws rightward from x; a right anchor lets drawTextRight end each glyph
		// at x.
		if( leftAligned )
			anchor = Graphics.TOP | Graphics.LEFT ;
		else
			anchor = Graphics.TOP | Graphics.RIGHT ;
		if( font == 0 )
		{
			glyphs = smallGlyphs ;
			glyphMap = smallGlyphMap ;
			spaceWidth = 4 ;
		}
		else if( font == 2 )
		{
			glyphs = largeGlyphs ;
			glyphMap = largeGlyphMap ;
			spaceWidth = 6 ;
		}
		if( code == 32 )
			return spaceWidth ;
		else
		{
			if( code == 35 )
			{
				// Code 35 is drawn in white with the system bold font instead of a bitmap, and
				// advances 9 pixels.
				graphics.setColor( 16777215 ) ;
				graphics.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL ) ) ;
				graphics.drawChar( (char)code, x, y, anchor ) ;
				return 9 ;
			}
			else
			{
				graphics.drawImage( glyphs[glyphMap[code]&0xFF], x, y, anchor ) ;
				return glyphs[glyphMap[code] & 0xFF].getWidth() ;
			}
		}
	}

	/**
	 * x is the left edge and y the top of the text; the pen moves by each width drawGlyph returns.
	 */
	public static void drawText( String text, Graphics graphics, int x, int y, int font )
	{
		int offset = 0 ;
		if( font == 2 )
			text = toUpperText( text ) ;
		for( int j = 0 ; j < text.length() ; ++j )
			offset += drawGlyph( graphics, (byte)text.charAt( j ), x + offset, y, font, true ) ;
	}

	public static void drawTextCentered( String text, Graphics graphics, int y, int font )
	{
		int width = getTextWidth( text, font ) ;
		// The clamp makes text wider than the screen start at x=0 instead of a negative x; a width
		// of 100 gives x=(128-100)/2=14.
		if( width > 128 )
			width = 128 ;
		int x = (128 - width) / 2 ;
		drawText( text, graphics, x, y, font ) ;
	}

	/**
	 * Walks from the last character to the first, ending each glyph at x minus the width already
	 * drawn, so x is the right edge of the text.
	 */
	public static void drawTextRight( String text, Graphics graphics, int x, int y, int font )
	{
		int offset = 0 ;
		if( font == 2 )
			text = toUpperText( text ) ;
		int count = text.length() ;
		while( count > 0 )
		{
			offset += drawGlyph( graphics, (byte)text.charAt( count - 1 ), x - offset, y, font, false ) ;
			--count ;
		}
	}

	// Splits the text at character code 164 when it is wider than the screen
	public static void drawTextWrapped( String text, Graphics graphics, int y, int font )
	{
		Vector vector = new Vector() ;
		int j = 0 ;
		int k = 0 ;
		int lineHeight ;
		if( font == 0 )
			lineHeight = 14 ;
		else if( font == 2 )
			lineHeight = 15 ;
		else
			lineHeight = 0 ;
		// Only text wider than 128 pixels is split, at every code-164 character, which is dropped;
		// narrower text keeps its 164 and is drawn as one line. Each piece is centred on its own
		// row, lineHeight apart, e.g. three pieces in font 0 land at y, y+14 and y+28.
		if( getTextWidth( text, font ) > 128 )
		{
			for( j = 0 ; j < text.length() ; ++j )
			{
				int code = text.charAt( j ) ;
				if( (code &= 255) == 164 )
				{
					vector.addElement( text.substring( k, j ) ) ;
					k = j + 1 ;
				}
			}
		}
		// The text after the last split, or the whole text, is always added, so at least one line
		// is drawn.
		vector.addElement( text.substring( k, text.length() ) ) ;
		for( int line = 0 ; line < vector.size() ; ++line )
			drawTextCentered( (String)vector.elementAt( line ), graphics, y + line * lineHeight, font ) ;
	}
}
