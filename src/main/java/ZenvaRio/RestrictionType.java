package ZenvaRio;

/**
 * Where a restriction the API cannot take is applied: Where conditions are evaluated on each row.
 */
public enum RestrictionType
{
  Where
}
