/*
 * Maps an id to a category name: the two listed ids get their own names, and any other id falls
 * through to "list".
 */
package app.galtero.bmw.category;

public class CategoryMapper {
    public static String getCategory(String id) {
        String category = "list";
        switch (id) {
            case "T1348647909107":
                category = "headline";
                break;
            case "5YyX5Lqs":
                category = "house";
                break;
        }
        return category;
    }
}
