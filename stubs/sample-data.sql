-- Sample rows standing in for the data that the mall's goods and activity services keep.
-- Load after the app has created the tables: mariadb test < stubs/sample-data.sql
DELETE FROM activity_goods;
DELETE FROM activity_definition;
DELETE FROM goods;
DELETE FROM product_fashion;
DELETE FROM product;
-- g1 finds its fashion among its product's, g2 has its own; pf3 (goods g3) has no stock
INSERT INTO product (id) VALUES ('p1'), ('p3');
INSERT INTO product_fashion (id, product_code, product_id) VALUES
  ('pf0', 'SKU0', 'p1'), ('pf1', 'SKU1', 'p1'), ('pf2', 'SKU2', 'p1'), ('pf3', 'SKU3', 'p3'), ('pf4', 'SKU4', 'p3');
INSERT INTO goods (id, sku, product_fashion_id, product_id) VALUES
  ('g1', 'SKU1', 'pf0', 'p1'), ('g2', 'SKU2', 'pf2', 'p1'), ('g3', 'SKU3', NULL, 'p3'), ('g4', 'SKU4', 'pf4', 'p3');
INSERT INTO activity_definition (id, organization_code, activity_code, begin_time, end_time) VALUES
  ('act1', 'ORG1', 'CT_SCORE', '2020-01-01 00:00:00', '2099-12-31 23:59:59');
-- gifts for user sources A and B
INSERT INTO activity_goods (id, goods_id, gift_class, show_index, activity_id) VALUES
  ('ag1', 'g1', 'A', 2, 'act1'), ('ag2', 'g2', 'A', 1, 'act1'), ('ag3', 'g3', 'A', 3, 'act1'), ('ag4', 'g4', 'B', 1, 'act1');
