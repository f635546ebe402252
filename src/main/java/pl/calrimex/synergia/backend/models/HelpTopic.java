package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One article of the help page. Stored, read and rendered by Controllers.Help, which keys it by
 * HelpId and orders it by OrderNo.
 */
@Table(name = "HelpTopics")
public class HelpTopic extends BaseModelClass {

    /**
     * The part of the help a screen opens.
     */
    public enum Topic {
        ALL
    }

    @Column(index = true, name = "HelpId")
    public String id = null;

    @Column(name = "OrderNo")
    public int orderNo = -1;

    @Column(name = "Title")
    public String title = null;

    @Column(name = "Description")
    public String description = null;
}
