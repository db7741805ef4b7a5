/*
 * Decodes an SVG document from a raw stream for Glide and sizes it to the requested target
 * dimensions when Glide supplies them. handles accepts every stream, so this decoder is tried for
 * any InputStream it is registered against.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {
    public Resource<SVG> decode(InputStream stream, int width, int height, Options options) throws IOException {
        try {
            SVG svg = SVG.getFromInputStream(stream);
            // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL; in that case the document keeps
            // the size declared in the SVG itself.
            if(width!=Integer.MIN_VALUE) {
                svg.setDocumentWidth(width);
            }
            if(height!=Integer.MIN_VALUE) {
                svg.setDocumentHeight(height);
            }
            return new SimpleResource<>(svg);
        } catch (SVGParseException ex) {
            // SVGParseException is checked and not in the interface's throws clause, so it is
            // rethrown as IOException, which Glide treats as a failed decode.
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }

    public boolean handles(InputStream source, Options options) {
        return true;
    }
}
