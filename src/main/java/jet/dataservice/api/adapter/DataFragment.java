package jet.dataservice.api.adapter;

/**
 * The data model a data adapter extracts (table, crosstab, chart, values, map, multi-value).
 */
public interface DataFragment
{
}
