/*
 * Maps logical table names to ads REST resource paths and holds the per-query state that
 * subclasses build requests from. Subclasses call initialize with a QueryRequest first. It fills
 * the request, metadata item and parsed query fields from that request, then runs column mapping
 * and request parsing before those fields are used. resourcePaths is static and needs no prior
 * setup.
 */
package ZenvaRio;

/**
 * Base for LinkedIn ads resource builders.
 */
public class AdsResourceBuilder {

    /**
     * Metadata item of the queried table, taken from the request in initialize; null until
     * initialize has run.
     */
    protected MetadataItem      context   = null;
    protected QueryRequest      request   = null;
    /**
     * Parsed SQL read from the request's "query" property; the cast in initialize throws
     * ClassCastException if that property holds another type.
     */
    protected ParsedSql query     = null;
    /**
     * Not assigned anywhere in this class, so it stays null unless a subclass sets it.
     */
    protected SqlStatement filter    = null;
    
    /**
     * Returns a one-element array for each recognised table name and an empty array for any other
     * name, so callers can test the length to see whether a table is supported. Only the accounts,
     * campaigns, campaigngroups and creatives paths embed maxResults as count, with start fixed at
     * 0. For example, ("campaigns", 100) gives
     * "adAccounts/{adAccountId}/adCampaigns?count=100&start=0&q=search". Braced tokens such as
     * {adAccountId} are returned unreplaced.
     */
    public static String[] resourcePaths(String tableName, int maxResults) {
        
        if (StringUtil.namesEqual(tableName, "accounts")) {
            return new String[]{"adAccounts?count="+maxResults+"&start=0&q=search"};
            
        } else if (StringUtil.namesEqual(tableName, "analytics")) {
            return new String[]{"adAnalytics?"};
           
        } else if (StringUtil.namesEqual(tableName, "audiencecount")) {
            return new String[]{"audienceCounts?q=targetingCriteriaV2"};
            
        } else if (StringUtil.namesEqual(tableName, "budgetpricing")) {
            return new String[]{"adBudgetPricing?bidType={bidType}&campaignType={campaignType}&matchType={matchType}&q=criteriaV2"};
            
        } else if (StringUtil.namesEqual(tableName, "campaigns")) {
            return new String[]{"adAccounts/{adAccountId}/adCampaigns?count="+maxResults+"&start=0&q=search"};
            
        } else if (StringUtil.namesEqual(tableName, "campaigngroups")) {
            return new String[]{"adAccounts/{adAccountId}/adCampaignGroups?count="+maxResults+"&start=0&q=search"};
            
        } else if (StringUtil.namesEqual(tableName, "creatives")) {
            return new String[]{"adAccounts/{adAccountId}/creatives?q=criteria&sortOrder=ASCENDING&count="+maxResults+"&start=0"};
            
        } else if (StringUtil.namesEqual(tableName, "degrees")) {
            // The paths from here through titles begin with /v2/, unlike the other paths, which
            // carry no leading slash.
            return new String[]{"/v2/degrees"};
            
        } else if (StringUtil.namesEqual(tableName, "fieldsofstudy")) {
            return new String[]{"/v2/fieldsOfStudy"};
            
        } else if (StringUtil.namesEqual(tableName, "industries")) {
            return new String[]{"/v2/industryTaxonomyVersions/V2_7/industries"};
            
        } else if (StringUtil.namesEqual(tableName, "jobfunctions")) {
            return new String[]{"/v2/functions"};
            
        } else if (StringUtil.namesEqual(tableName, "locations")) {
            return new String[]{"/v2/countries"};
            
        } else if (StringUtil.namesEqual(tableName, "seniorities")) {
            return new String[]{"/v2/seniorities"};
            
        } else if (StringUtil.namesEqual(tableName, "skills")) {
            return new String[]{"/v2/skills?locale=(language:en,country:US)"};
            
        } else if (StringUtil.namesEqual(tableName, "titles")) {
            return new String[]{"/v2/titles"};
            
        } else if (StringUtil.namesEqual(tableName, "conversions")) {
            return new String[]{"conversions?q=account"};
            
        } else if (StringUtil.namesEqual(tableName, "campaignrecommendations")) {
            return new String[]{"adCampaignRecommendations?q=campaigns"};
            
        } else if (StringUtil.namesEqual(tableName, "campaigninsights")) {
            return new String[]{"adCampaignInsights?q=entities"};
            
        } else if (StringUtil.namesEqual(tableName, "thirdpartytracking")) {
            return new String[]{"thirdPartyTrackingTags?q=creative"};
            
        } else if (StringUtil.namesEqual(tableName, "forms")) {
            return new String[]{"adForms?q=account"};
            
        } else if (StringUtil.namesEqual(tableName, "posts")) {
            return new String[]{"posts?q=author"};
            
        } else if (StringUtil.namesEqual(tableName, "socialactions")) {
            return new String[]{"socialActions?"};
            
        } else if (StringUtil.namesEqual(tableName, "adformresponses")) {
            return new String[]{"adFormResponses?q=account"};
            
        } else {
            return new String[]{};
        }
    }    
    
    /**
     * Must run before the fields are read. It stores the request, takes the connection and parsed
     * query from the request's properties, applies the request's column map to the metadata item,
     * then parses the request against the connection and metadata.
     */
    protected void initialize(QueryRequest request)
            throws MetadataException {

        this.request = request;
        
        ConnectionContext conn = (ConnectionContext) request
                .getProperty("connection");

        this.context = request.getMetadataItem();
        this.query = (ParsedSql) request
                .getProperty("query");

        // Runs after context is assigned because the column map is applied onto that metadata
        // item.
        StringUtil.applyColumns(request.getColumnMap(), context, false);
        
        // The parser is local to this call and is not stored in a field.
        RequestParser parser = new RequestParser();
        
        parser.parse(this.request, conn, this.context);

    }
    
}
