/*
 * Looks up, ignoring case, the join that links a given table to its parent table and returns it as
 * a one-entry list. The base JoinResolver class asks for these joins. Any table not named here
 * yields null instead of a list.
 */
package ZenvaRio;

import java.util.ArrayList;

public class JoinedTableResolver extends JoinResolver
{
    public JoinedTableResolver(ConnectionContext context, StatementContext statementContext)
    {
        super(context, statementContext);
    }

    @Override
    public ArrayList<JoinResolver.JoinColumn> getJoinColumns(String table)
    {
        // A new list is built on each call, so callers may change it without affecting later
        // results.
        ArrayList<JoinResolver.JoinColumn> joinColumns = new ArrayList();
    
        if ((StringUtil.equalsIgnoreCase(table, "budgetpricing"))
                || (StringUtil.equalsIgnoreCase(table, "forms"))
                || (StringUtil.equalsIgnoreCase(table, "adformresponses"))) {
          // budgetpricing, forms and adformresponses share this branch. Their Account column joins
          // to Accounts.Id.
          joinColumns.add(new JoinResolver.JoinColumn("Account", "Accounts", "Id"));
        }
        else if (StringUtil.equalsIgnoreCase(table, "campaignrecommendations")
                 || StringUtil.equalsIgnoreCase(table, "campaigninsights")) {
            joinColumns.add(new JoinResolver.JoinColumn("Campaign", "Campaigns", "Id"));
        }
        else if (StringUtil.equalsIgnoreCase(table, "conversions")) {
            joinColumns.add(new JoinResolver.JoinColumn("Account", "Accounts", "Id"));
        }
        else if (StringUtil.equalsIgnoreCase(table, "thirdpartytracking")) {
            joinColumns.add(new JoinResolver.JoinColumn("Creative", "Creatives", "Id"));
        }
        else if (StringUtil.equalsIgnoreCase(table, "Campaigns")) {
          // Campaigns, CampaignGroups and Creatives join on AdAccountId rather than Account or
          // Campaign. They use the five-argument form with "PseudoColumns=*=*" and null, which the
          // other branches omit.
          joinColumns.add(new JoinResolver.JoinColumn("AdAccountId", "Accounts", "Id", "PseudoColumns=*=*", null));
        }
        else if (StringUtil.equalsIgnoreCase(table, "CampaignGroups")) {
          joinColumns.add(new JoinResolver.JoinColumn("AdAccountId", "Accounts", "Id", "PseudoColumns=*=*", null));
        }
        else if (StringUtil.equalsIgnoreCase(table, "Creatives")) {
          joinColumns.add(new JoinResolver.JoinColumn("AdAccountId", "Accounts", "Id", "PseudoColumns=*=*", null));
        }
        else {
            // Returning null instead of an empty list lets callers tell an unknown table apart
            // from a known one, so callers must check for null.
            return null;
        }

        return joinColumns;
    }
}
