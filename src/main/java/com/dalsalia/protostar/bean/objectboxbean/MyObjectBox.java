/*
 * Builds the ObjectBox schema for the NoticeBean entity as bytes. builder() hands that schema,
 * along with NoticeBean_'s entity info, to a new store builder, which callers then finish and
 * build.
 */
package com.dalsalia.protostar.bean.objectboxbean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(NoticeBean_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(3, 945318740077688886L);
        // Index and relation ids are 0 because the model defines neither an index nor a relation.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        ModelBuilder.EntityBuilder entityBuilder0 = modelBuilder.entity("NoticeBean");
        // Entity id 3 must equal NoticeBean_.__ENTITY_ID, and every property id below must match
        // the one in NoticeBean_; lastPropertyId names userId, which is the highest at 10.
        entityBuilder0.id(3, 945318740077688886L).lastPropertyId(10, 8634892815561687023L);
        entityBuilder0.flags(1);
        entityBuilder0.property("id", 9)
                .id(1, 7471811114166070382L);
        entityBuilder0.property("title", 9)
                .id(2, 7238933931099176083L);
        entityBuilder0.property("type", 5)
                .id(3, 2907516651863541424L).flags(4);
        entityBuilder0.property("content", 9)
                .id(4, 5751444064835082170L);
        entityBuilder0.property("publishTime", 9)
                .id(5, 8719431743451908184L);
        entityBuilder0.property("url", 9)
                .id(6, 2988846602276192782L);
        // Ids do not follow listing order (onClicked is 9, obId is 7), so any change must keep
        // each name paired with its own id and uid.
        entityBuilder0.property("onClicked", 9)
                .id(9, 3761945437172679279L);
        entityBuilder0.property("obId", 6)
                .id(7, 8803922257712923262L).flags(1);
        entityBuilder0.property("isRead", 1)
                .id(8, 1347312789759141673L).flags(4);
        entityBuilder0.property("userId", 5)
                .id(10, 8634892815561687023L).flags(4);
        entityBuilder0.entityDone();

        return modelBuilder.build();
    }
}
