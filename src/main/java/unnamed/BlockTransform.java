package unnamed;

/**
 * One step over a block: the transforms of this package work on the words of their BitsliceState
 * and leave both arrays alone.
 */
interface BlockTransform {
    void transform(byte[] input, byte[] output);
}
