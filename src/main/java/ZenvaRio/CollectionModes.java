/*
 * Holds the one named value of that parameter, so code compares against a single constant.
 */
package ZenvaRio;

/**
 * Values of the PrimitiveCollectionMode parameter: how an array of plain values reads as one value.
 * STANDARD gives the array's JSON text; without it the items are joined with commas.
 */
public class CollectionModes
{
  public static final String STANDARD = "STANDARD";
}
