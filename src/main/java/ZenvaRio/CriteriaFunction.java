package ZenvaRio;

/**
 * A criteria computed from other criteria, such as NOT.
 */
public abstract class CriteriaFunction
  extends Criteria
{
}
