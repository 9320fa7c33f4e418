-- Config database: creates the tables and writes the game config. How to load it: see the README.
DROP TABLE IF EXISTS nursery, plant_period, plant, attribute, add_item_set, add_item, item, item_type,
    system_config, nursery_reclaim, pet, nursery_reset_cost, gardener_level, task, event, gardener_skill,
    skill_reset_cost, goods, rarity, quantity_range, region;

CREATE TABLE item_type (id INT PRIMARY KEY, description VARCHAR(32) NOT NULL);
INSERT INTO item_type VALUES (1, '货币'), (2, '果实'), (3, '材料'), (4, '其他');

CREATE TABLE item (id INT PRIMARY KEY, name VARCHAR(32) NOT NULL, description VARCHAR(255),
    item_type_id INT NOT NULL, price INT NOT NULL);
INSERT INTO item VALUES
    (1, '金币', '花园里通用的货币', 1, 1),
    (2, '向日葵', '金黄的向日葵果实，也能当种子', 2, 10),
    (3, '玫瑰', '芬芳的玫瑰果实，也能当种子', 2, 20),
    (4, '草莓', '香甜的草莓果实，也能当种子', 2, 15),
    (5, '肥料', '升级花圃用的材料', 3, 5),
    (6, '木材', '升级花圃用的材料', 3, 8),
    (7, '改名卡', '更改园丁姓名用的道具', 4, 100);

CREATE TABLE nursery (id INT PRIMARY KEY, name VARCHAR(32) NOT NULL, level INT NOT NULL, capacity INT NOT NULL,
    add_harvest DECIMAL(6,2) NOT NULL, item_id_nums VARCHAR(255) NOT NULL, plant_id_times VARCHAR(255) NOT NULL,
    pre_id INT NOT NULL);
INSERT INTO nursery VALUES
    (1, '普通花圃', 1, 4, 0, '1|0', '2|0', 0),
    (2, '肥沃花圃', 2, 6, 0.2, '1|100;5|3', '1|1', 1),
    (3, '温室花圃', 2, 6, 0.1, '1|150;6|2', '1|2', 1),
    (4, '魔法花圃', 3, 8, 0.5, '1|300;5|5;6|5', '2|1', 2);

CREATE TABLE plant_period (id INT AUTO_INCREMENT PRIMARY KEY, start_time DECIMAL(6,3) NOT NULL,
    end_time DECIMAL(6,3) NOT NULL, create_time VARCHAR(20), update_time VARCHAR(20));
INSERT INTO plant_period VALUES
    (1, 0, 0.1, '0', '0'), (2, 0.1, 0.3, '0', '0'), (3, 0.3, 0.6, '0', '0'), (4, 0.6, 1, '0', '0'), (5, 1, 1, '0', '0');

CREATE TABLE plant (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(32) NOT NULL, description VARCHAR(255),
    plant_type_id INT, plant_attribute_id INT, occupy_area INT NOT NULL DEFAULT 1, nursery_level INT NOT NULL DEFAULT 1,
    nursery_id VARCHAR(64) NOT NULL DEFAULT '0', gardener_level INT NOT NULL DEFAULT 1,
    gardener_skill_id INT NOT NULL DEFAULT 0, near_plant_ids VARCHAR(64) NOT NULL DEFAULT '0',
    pet_id INT NOT NULL DEFAULT 0, cost_item_nums VARCHAR(255) NOT NULL DEFAULT '0', fruit_id INT NOT NULL,
    fruit_num INT NOT NULL DEFAULT 1, fruit_seed_num INT NOT NULL DEFAULT 1, fruit_times INT NOT NULL DEFAULT 1,
    fruit_mature_time BIGINT NOT NULL DEFAULT 600, drop_items VARCHAR(255) NOT NULL DEFAULT '5',
    drop_nums VARCHAR(255) NOT NULL DEFAULT '1|2', drop_probs VARCHAR(255) NOT NULL DEFAULT '0',
    add_item_set_id INT NOT NULL DEFAULT 1, rarity_id INT, price INT, spout_condition BIGINT, fruit_condition BIGINT,
    mature_condition INT, create_time VARCHAR(20), update_time VARCHAR(20));
INSERT INTO plant (id, name, description, occupy_area, nursery_level, nursery_id, gardener_level, gardener_skill_id,
    near_plant_ids, pet_id, fruit_id, fruit_num, fruit_seed_num, fruit_times, fruit_mature_time, drop_items,
    drop_nums, drop_probs, add_item_set_id, rarity_id, price) VALUES
    (1, '向日葵', '向着太阳生长的花', 1, 1, '1', 1, 0, '0', 0, 2, 3, 1, 2, 600, '5|6', '1|3;1|2', '0.5|0.3', 1, 1, 10),
    (2, '玫瑰', '需要肥沃花圃的花', 2, 2, '2', 2, 0, '0', 0, 3, 2, 1, 1, 1200, '5', '1|3', '0.5', 1, 2, 20),
    (3, '草莓', '学会种植技巧才能种的果子', 1, 1, '0', 1, 1, '1', 0, 4, 4, 1, 1, 900, '6', '1|2', '0.4', 1, 1, 15);

CREATE TABLE attribute (id INT PRIMARY KEY, attribute VARCHAR(32) NOT NULL, restrain_ids VARCHAR(64) NOT NULL);
INSERT INTO attribute VALUES (1, '火', '2'), (2, '木', '3'), (3, '水', '1');

CREATE TABLE add_item_set (id INT NOT NULL, add_item_id INT NOT NULL);
INSERT INTO add_item_set VALUES (1, 1), (1, 2);

CREATE TABLE add_item (add_item_id INT NOT NULL, item_id INT NOT NULL, add_item_min INT NOT NULL,
    add_item_max INT NOT NULL, add_item_prob DECIMAL(6,3) NOT NULL);
INSERT INTO add_item VALUES (1, 5, 1, 3, 0.6), (1, 6, 1, 2, 0.4), (2, 1, 5, 20, 1);

CREATE TABLE rarity (id INT PRIMARY KEY, description VARCHAR(32) NOT NULL);
INSERT INTO rarity VALUES (1, '普通'), (2, '稀有'), (3, '传说');

CREATE TABLE pet (id INT PRIMARY KEY, name VARCHAR(32) NOT NULL, description VARCHAR(255), rarity_id INT NOT NULL,
    attribute_ids VARCHAR(64) NOT NULL, fc INT NOT NULL, hp INT NOT NULL, appear_prob DOUBLE NOT NULL,
    favorite_plant_id VARCHAR(64) NOT NULL, drop_items VARCHAR(255) NOT NULL, drop_nums VARCHAR(255) NOT NULL,
    drop_probs VARCHAR(255) NOT NULL);
INSERT INTO pet VALUES
    (1, '小火龙', '喷着小火苗的守卫', 1, '1', 30, 100, 0.3, '1|3', '5', '1|3', '0.5'),
    (2, '藤蔓精', '缠住小偷的藤蔓', 2, '2', 25, 120, 0.2, '2', '6', '1|2', '0.5'),
    (3, '水灵', '浇水的小精灵', 1, '3', 20, 150, 0.3, '1|2', '1', '5|20', '0.8');

CREATE TABLE gardener_skill (id INT PRIMARY KEY, name VARCHAR(32) NOT NULL, description VARCHAR(255) NOT NULL,
    type_a DECIMAL(6,3), type_b DECIMAL(6,3), type_c DECIMAL(6,3));
INSERT INTO gardener_skill VALUES
    (1, '种植技巧', '可以种植草莓，收获时有【a】的机会多收果实', 0.1, NULL, NULL),
    (2, '驯养', '宠物战斗力提高【a】，生命值提高【b】', 0.2, 0.15, NULL),
    (3, '嫁接', '果实售价提高【a】', 0.05, NULL, NULL);

CREATE TABLE gardener_level (id INT PRIMARY KEY, task_ids VARCHAR(64) NOT NULL, gardener_skill_ids VARCHAR(64) NOT NULL,
    cost_item_nums VARCHAR(255) NOT NULL, nursery_num_max INT NOT NULL, pet_num_max INT NOT NULL,
    pet_field_max INT NOT NULL, steal_times_max INT NOT NULL, price_add_prob INT NOT NULL DEFAULT 0,
    create_time VARCHAR(20), update_time VARCHAR(20));
INSERT INTO gardener_level (id, task_ids, gardener_skill_ids, cost_item_nums, nursery_num_max, pet_num_max,
    pet_field_max, steal_times_max) VALUES
    (1, '0', '1', '1|0', 3, 3, 3, 3),
    (2, '1|2', '1|2', '1|200;5|2', 4, 4, 4, 4),
    (3, '3|4', '1|2|3', '1|500;6|3', 6, 5, 5, 5);

CREATE TABLE event (id INT PRIMARY KEY, name VARCHAR(32) NOT NULL);
INSERT INTO event VALUES (1, '种植'), (2, '收获'), (3, '偷菜成功'), (4, '帮助好友'), (5, '每日任务'),
    (6, '获得宠物'), (7, '开垦花圃'), (8, '偷菜');

CREATE TABLE task (id INT PRIMARY KEY, event_id INT NOT NULL, times INT NOT NULL);
INSERT INTO task VALUES (1, 1, 1), (2, 2, 1), (3, 3, 1), (4, 4, 1);

CREATE TABLE skill_reset_cost (times INT PRIMARY KEY, cost_money INT NOT NULL);
INSERT INTO skill_reset_cost VALUES (1, 50), (2, 100), (3, 200);

CREATE TABLE nursery_reset_cost (times INT PRIMARY KEY, cost_money INT NOT NULL);
INSERT INTO nursery_reset_cost VALUES (1, 30), (2, 60), (3, 120);

CREATE TABLE nursery_reclaim (times INT PRIMARY KEY, cost INT NOT NULL);
INSERT INTO nursery_reclaim VALUES (0, 100), (1, 200), (2, 300), (3, 400), (4, 500), (5, 600);

CREATE TABLE goods (id INT PRIMARY KEY, item_id INT NOT NULL, name VARCHAR(32), description VARCHAR(255),
    level INT NOT NULL, price INT NOT NULL, discount DECIMAL(4,2) NOT NULL);
INSERT INTO goods VALUES
    (1, 2, '向日葵', '向日葵的种子', 1, 12, 1),
    (2, 3, '玫瑰', '玫瑰的种子', 2, 25, 0.8),
    (3, 5, '肥料', '升级花圃的材料', 1, 6, 1),
    (4, 7, '改名卡', '更改园丁姓名', 1, 120, 0.5);

CREATE TABLE quantity_range (id INT PRIMARY KEY, type INT NOT NULL, name VARCHAR(16) NOT NULL, max INT NOT NULL);
INSERT INTO quantity_range VALUES (1, 1, 'few', 500), (2, 2, 'few', 3), (3, 3, 'few', 2);

-- server_ip 由安装步骤填入本机地址 (见 README)
CREATE TABLE region (id INT PRIMARY KEY, place VARCHAR(32) NOT NULL, server_ip VARCHAR(64));
INSERT INTO region VALUES (1, '昆仑', NULL), (2, '蓬莱', NULL);

CREATE TABLE system_config (name VARCHAR(64) PRIMARY KEY, value VARCHAR(255) NOT NULL);
INSERT INTO system_config VALUES
    ('money', '1'), ('initial_item', '1|1000;2|5;5|2;7|1'), ('initial_pet', '1'), ('pet_no_feed_times', '3'),
    ('initial_nursery_num', '2'), ('earn_rate_range', '10|50'), ('gardener_level_max', '3'),
    ('skill_reset_max', '3'), ('rename_cost', '1|50;7|1'), ('nursery_reset_max', '3'), ('clear_cost', '10'),
    ('cross_region_cost', '20'), ('friend_num_max', '20'), ('add_friend_ask_max', '10'),
    ('message_cold_time', '30'), ('attack_restrain_times', '2'), ('defend_restrain_times', '0.5'),
    ('steal_report_keep_time', '72'), ('steal_report_max', '10'), ('report_num_max', '99'),
    ('help_report_keep_time', '72'), ('help_report_max', '10');
