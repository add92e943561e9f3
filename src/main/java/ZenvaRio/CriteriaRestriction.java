/*
 * Pairs a criteria with a RestrictionType, both fixed at construction; callers reach the criteria
 * through getCriteria.
 */
package ZenvaRio;

/**
 * A condition the API cannot take, evaluated on each row.
 */
public class CriteriaRestriction
{
  private final Criteria criteria;
  private final RestrictionType type;

  public CriteriaRestriction(Criteria criteria, RestrictionType type)
  {
    this.criteria = criteria;
    this.type = type;
  }

  public Criteria getCriteria()
  {
    return criteria;
  }
}
