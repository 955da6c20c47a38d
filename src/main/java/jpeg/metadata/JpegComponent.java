package jpeg.metadata;

import java.io.Serializable;

public class JpegComponent implements Serializable
{
    /**
     * Each component within a JPEG has a numeric ID (more info required here)
     */
    public final int componentId;

    /**
     * The sampling factors of the component, where the two nibbles (first and second) indicate the horizontal and vertical sampling factors respectively.
     */
    public final int samplingFactors;

    /**
     * The quantization table index identifies which quantization table this component is using
     */
    public final int quantizationTableIndex;

    public JpegComponent(int componentId, int samplingFactors, int quantizationTableIndex)
    {
        this.componentId = componentId;
        this.samplingFactors = samplingFactors;
        this.quantizationTableIndex = quantizationTableIndex;
    }

    @Override
    public String toString()
    {
        // The high nibble prints as horizontal and the low nibble as vertical. For example,
        // samplingFactors 0x21 prints "2 horiz/1 vert". componentId is not part of the text.
        return String.format("Quantization table %d, Sampling factors %d horiz/%d vert",
            quantizationTableIndex,
            (samplingFactors >> 4) & 0xF,
            samplingFactors & 0xF);
    }
}
